/*
 * Keeps a marker at a pixel x and selects the data point whose mapped x lies nearest to it, then
 * reports that point's x to the listener. When two points are equally near, the earlier one in the
 * list wins. The marker can be set from a data value, or the viewport can be scrolled so that a
 * value sits under it.
 */
package ch.braravex.daysy.chart.base.view

import ch.braravex.daysy.chart.base.data.DataPoint
import kotlin.math.abs

/**
 * The marker is a fixed x on screen, in pixels.
 */
class SelectionHandler(private val chart: ChartView) {
    private var markerX = 0f
    private var selectedPoint: DataPoint? = null
    private var listener: ((Float) -> Unit)? = null

    fun setListener(listener: (Float) -> Unit) {
        this.listener = listener
    }

    fun moveMarker(dx: Float) {
        markerX += dx
    }

    fun setMarkerValue(xValue: Float) {
        markerX = chart.transformer.mapX(xValue)
    }

    fun setMarkerToValue(xValue: Float) {
        // Drags from the value's pixel to the marker's pixel, so the value ends up under the
        // marker.
        chart.scrollViewport(chart.transformer.mapX(xValue), 0f, markerX, 0f)
    }

    fun dataPointAtMarker(): DataPoint? {
        return chart.data?.points()?.minByOrNull { abs(chart.transformer.mapX(it.x()) - markerX) }
    }

    fun selectClosestToMarker() {
        val point = dataPointAtMarker() ?: return
        selectedPoint = point
        listener?.invoke(point.x())
    }

    fun selectedPoint() = selectedPoint
}
