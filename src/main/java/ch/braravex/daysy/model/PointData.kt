/*
 * Tag for a chart point, with an optional selection annotation.
 */
package ch.braravex.daysy.model

class PointData(private val annotation: PointAnnotation?) {
    fun annotation() = annotation
}

class PointAnnotation(private val selected: Boolean) {
    fun isSelected() = selected
}
