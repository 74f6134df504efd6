/*
 * Holds the list of data points a chart is drawn from.
 */
package ch.braravex.daysy.chart.base.data

class ChartData(private val points: List<DataPoint>) {
    fun points() = points
}
