/*
 * Drives a chart through the same view manager and props that JavaScript would use, lays it out at
 * 900 x 600, then checks pixels, emitted events and mapping. Synthetic touches share one start
 * time, so their timing sets the drag or fling speed. Events are read back from the JavaScript
 * calls that reactNative records.
 */
package ch.braravex.daysy.chart

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import ch.braravex.daysy.chart.base.view.ChartView
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReadableMap
import cz.selvinix.daysyview.ReactNativePart
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/**
 * A 900 x 600 chart over x 0..9 and y 35..38: x maps to 100 px a unit, y to 200 px a degree.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChartViewTest {
    private val reactNative = ReactNativePart()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Point 3 sits at y = 0 and point 5 above the scale, to test gaps and pinning; point 6 is
     * flagged as selected.
     */
    private val points = listOf(1.0 to 36.0, 2.0 to 36.0, 3.0 to 0.0, 4.0 to 36.0, 5.0 to 39.0, 6.0 to 36.5, 7.0 to 36.2)
    private val chart: ChartView = reactNative.createView("RNChartView", activity, 7,
            "points", JavaOnlyArray.from(points.map { (x, y) -> JavaOnlyMap.of("x", x, "y", y, "selected", x == 6.0) }),
            "lines", JavaOnlyArray.of(JavaOnlyMap.of("x1", 0.0, "y1", 37.0, "x2", 9.0, "y2", 37.0, "highlighted", true),
                    JavaOnlyMap.of("x1", 0.0, "y1", 35.5, "x2", 9.0, "y2", 35.5)),
            "viewport", JavaOnlyMap.of("left", 0.0, "top", 38.0, "right", 9.0, "bottom", 35.0),
            "markerValue", 4.0)
    private val start = SystemClock.uptimeMillis()

    init {
        // Idling the main looper lets the layout and any posted work finish before each test.
        activity.setContentView(chart, ViewGroup.LayoutParams(900, 600))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun drawsCurvePointsArrowsHeartsAndLinesWhereTheyMap() {
        val bitmap = Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888)
        chart.draw(Canvas(bitmap))
        val drawn = { x: Int, y: Int -> Color.alpha(bitmap.getPixel(x, y)) + Color.alpha(bitmap.getPixel(x, y - 1)) > 0 }
        val theme = Color.parseColor("#E5407A")
        // Point (1, 36) maps to x = 1 * 100 = 100 and y = (38 - 36) * 200 = 400.
        assertEquals(Color.BLUE, bitmap.getPixel(100, 400))
        assertTrue("curve between points", drawn(150, 400))
        assertTrue("no curve across y = 0", !drawn(300, 400))
        // y = 39 is drawn at 37.5, the default scale's top, which maps to (38 - 37.5) * 200 = 100.
        assertEquals("out of range point pinned to the scale's top", Color.BLUE, bitmap.getPixel(500, 100))
        assertEquals("up arrow above it", theme, bitmap.getPixel(500, 84))
        assertEquals("heart over the selected day", theme, bitmap.getPixel(600, 15))
        // The line at y = 37 maps to pixel 200, and the line at y = 35.5 to pixel 500.
        assertTrue("highlighted line dashed", drawn(4, 200) && !drawn(10, 200))
        assertTrue("other line solid", drawn(4, 500) && drawn(10, 500))
    }

    @Test
    fun dragScrollsTheViewportAndSelectsThePointAtTheMarkerWhenItEnds() {
        // Drags from 500 to 300 px, then holds 900 ms before lifting, so no fling starts.
        drag(0 to 500f, 50 to 400f, 100 to 300f, 1000 to 300f, 1010 to 300f)
        // 200 px of 900 px over a 9-unit viewport is 2 units, so left moves from 0 to 2.
        assertEquals(2.0, events("onViewportChange").last().getDouble("left"), 0.001)
        // The marker stays at pixel 400, which now shows x = 2 + 400 / 100 = 6.
        assertEquals(listOf(6.0), events("onDataPointSelected").map { it.getDouble("x") })
    }

    @Test
    fun flingScrollsOverFramesThenSelectsOnce() {
        // 300 px in 30 ms, lifted right after, is fast enough to start a fling.
        drag(0 to 600f, 10 to 500f, 20 to 400f, 30 to 300f, 40 to 300f)
        val lefts = (1..3).map {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            chart.computeScroll()
            events("onViewportChange").last().getDouble("left")
        }
        // The drag alone brings left to 3; the fling keeps moving it further on each frame.
        assertTrue(lefts.toString(), lefts[0] > 3 && lefts[1] > lefts[0] && lefts[2] > lefts[1])
        assertEquals(0, events("onDataPointSelected").size)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        // Two frames are run, so that one of them finds the fling run out and ends the scroll.
        repeat(2) { chart.computeScroll() }
        assertEquals(1, events("onDataPointSelected").size)
    }

    @Test
    fun setMarkerToValueBringsTheValueUnderTheMarker() {
        // The marker sits at 400 px and 7 maps to 700, so the viewport moves 3 units right.
        chart.setMarkerToValue(7f)
        assertEquals(400f, chart.mapPoint(7f, 36f).x, 0.01f)
    }

    /**
     * The first event is the down, the last is the up, and every event is at y 300.
     */
    private fun drag(vararg moves: Pair<Int, Float>) {
        moves.forEachIndexed { i, (time, x) ->
            val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i == moves.size - 1) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
            chart.dispatchTouchEvent(MotionEvent.obtain(start, start + time, action, x, 300f, 0))
        }
    }

    /**
     * In each recorded call, the third entry is the event name and the fourth its payload.
     */
    private fun events(name: String) = reactNative.jsCalls.filter { it[2] == name }.map { it[3] as ReadableMap }
}
