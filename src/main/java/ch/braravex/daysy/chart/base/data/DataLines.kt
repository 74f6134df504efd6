/*
 * Holds a chart's optional list of segments, each two data-value end points plus an optional tag.
 */
package ch.braravex.daysy.chart.base.data

class DataLines(private val lines: List<DataLine>?) {
    fun lines() = lines
}

class DataLine(private val x1: Float, private val y1: Float, private val x2: Float, private val y2: Float, private val tag: Any? = null) {
    fun x1() = x1

    fun y1() = y1

    fun x2() = x2

    fun y2() = y2

    fun tag() = tag
}
