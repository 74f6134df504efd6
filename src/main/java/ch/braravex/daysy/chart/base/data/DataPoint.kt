/*
 * A chart point in data values, with an optional icon and tag.
 */
package ch.braravex.daysy.chart.base.data

import android.graphics.drawable.Drawable

class DataPoint(private val x: Float, private val y: Float, private val icon: Drawable? = null, private val tag: Any? = null) {
    fun x() = x

    fun y() = y

    fun icon() = icon

    fun tag() = tag
}
