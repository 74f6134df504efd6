package ch.braravex.daysy.chart.base.data

/**
 * The visible range in data values; top is the highest y.
 */
data class Viewport(val left: Float, val top: Float, val right: Float, val bottom: Float)
