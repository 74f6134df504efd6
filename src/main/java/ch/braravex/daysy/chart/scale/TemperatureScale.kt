/*
 * The temperature range that a chart's y values are drawn against.
 */
package ch.braravex.daysy.chart.scale

class TemperatureScale(private val minValue: Float, private val maxValue: Float) {
    fun minValue() = minValue

    fun maxValue() = maxValue
}
