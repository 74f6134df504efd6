/*
 * Tag for a chart line, saying whether it is highlighted.
 */
package ch.braravex.daysy.model

class LineData(private val highlighted: Boolean) {
    fun isHighlighted() = highlighted
}
