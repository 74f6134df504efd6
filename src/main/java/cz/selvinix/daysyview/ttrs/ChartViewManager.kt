/*
 * Exposes the chart to JavaScript as RNChartView. Each instance gets a renderer with a default
 * scale and two listeners that send point selections and viewport changes back as direct events.
 * Each prop setter turns bridge arrays and maps into the chart's data classes; point and line
 * flags that are absent read as false. The names returned by
 * getExportedCustomDirectEventTypeConstants must match the ones sendEvent uses, or JavaScript
 * never receives the events.
 */
package cz.selvinix.daysyview.ttrs

import ch.braravex.daysy.chart.base.data.ChartData
import ch.braravex.daysy.chart.base.data.DataLine
import ch.braravex.daysy.chart.base.data.DataLines
import ch.braravex.daysy.chart.base.data.DataPoint
import ch.braravex.daysy.chart.base.view.ChartView
import ch.braravex.daysy.chart.scale.TemperatureScale
import ch.braravex.daysy.chart.view.DataRenderer
import ch.braravex.daysy.model.LineData
import ch.braravex.daysy.model.PointAnnotation
import ch.braravex.daysy.model.PointData
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.RCTEventEmitter

class ChartViewManager : SimpleViewManager<ChartView>() {
    override fun getName() = "RNChartView"

    override fun createViewInstance(reactContext: ThemedReactContext): ChartView {
        val chart = ChartView(reactContext)
        // A body temperature scale in °C until JavaScript sets one.
        chart.chartRenderer = DataRenderer(chart, reactContext, TemperatureScale(35.5f, 37.5f))
        chart.setDataPointSelectedListener { x ->
            sendEvent(chart, "onDataPointSelected", Arguments.createMap().apply { putDouble("x", x.toDouble()) })
        }
        // All four edges go out as doubles on every change.
        chart.setViewportChangeListener { viewport ->
            sendEvent(chart, "onViewportChange", Arguments.createMap().apply {
                putDouble("left", viewport.left.toDouble())
                putDouble("top", viewport.top.toDouble())
                putDouble("right", viewport.right.toDouble())
                putDouble("bottom", viewport.bottom.toDouble())
            })
        }
        return chart
    }

    /**
     * Events are addressed by this view's id, so they reach the JavaScript component of this chart
     * instance.
     */
    private fun sendEvent(chart: ChartView, name: String, event: WritableMap) {
        (chart.context as ReactContext).getJSModule(RCTEventEmitter::class.java).receiveEvent(chart.id, name, event)
    }

    override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any> {
        return MapBuilder.of("onDataPointSelected", MapBuilder.of("registrationName", "onDataPointSelected"),
                "onViewportChange", MapBuilder.of("registrationName", "onViewportChange"))
    }

    @ReactProp(name = "points")
    fun setPoints(chart: ChartView, points: ReadableArray?) {
        // A null prop clears the data. Each point's selected flag travels in its tag as a
        // PointAnnotation inside PointData.
        chart.data = points?.let {
            ChartData(it.maps().map { point ->
                DataPoint(point.float("x"), point.float("y"), tag = PointData(PointAnnotation(point.flag("selected"))))
            })
        }
    }

    @ReactProp(name = "lines")
    fun setLines(chart: ChartView, lines: ReadableArray?) {
        // Lines follow the same pattern: null clears them, and the highlighted flag rides along as
        // LineData.
        chart.dataLines = lines?.let {
            DataLines(it.maps().map { line ->
                DataLine(line.float("x1"), line.float("y1"), line.float("x2"), line.float("y2"), LineData(line.flag("highlighted")))
            })
        }
    }

    @ReactProp(name = "viewport")
    fun setViewport(chart: ChartView, viewport: ReadableMap?) {
        // A null viewport leaves the current one in place.
        viewport ?: return
        chart.setViewport(viewport.float("left"), viewport.float("top"), viewport.float("right"), viewport.float("bottom"))
    }

    @ReactProp(name = "scale")
    fun setScale(chart: ChartView, scale: ReadableMap?) {
        // A null scale keeps the current one; otherwise the renderer from createViewInstance swaps
        // scales and the view is redrawn.
        scale ?: return
        (chart.chartRenderer as DataRenderer).setScale(TemperatureScale(scale.float("min"), scale.float("max")))
        chart.invalidate()
    }

    @ReactProp(name = "markerValue")
    fun setMarkerValue(chart: ChartView, markerValue: Float) {
        // Before the first layout the value can't be mapped yet: it waits for the chart's size.
        if (chart.width == 0) chart.runScrollEnded { chart.setMarkerValue(markerValue) } else chart.setMarkerValue(markerValue)
    }

    private fun ReadableArray.maps() = (0 until size()).map { getMap(it)!! }

    /**
     * Bridge numbers arrive as doubles and are narrowed to Float.
     */
    private fun ReadableMap.float(name: String) = getDouble(name).toFloat()

    /**
     * Absent keys count as false instead of reaching getBoolean.
     */
    private fun ReadableMap.flag(name: String) = hasKey(name) && getBoolean(name)
}
