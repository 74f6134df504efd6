/*
 * Turns touch events into viewport moves. A gesture detector calls back into this listener: drags
 * scroll the chart at once, and flings go to the chart's scroller, which each isScrolling call
 * advances by one frame. The dragging and flinging flags make the scroll-ended listener fire at
 * most once per gesture, either on lift after a plain drag or when a fling runs out; a new touch
 * that stops a fling fires nothing.
 */
package ch.braravex.daysy.chart.base.view

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent

class GestureHandler(context: Context, private val chart: ChartView) : GestureDetector.SimpleOnGestureListener() {
    private val detector = GestureDetector(context, this)
    private var scrollEndedListener: (() -> Unit)? = null
    private var dragging = false
    private var flinging = false

    fun scroller() = chart.scroller

    fun setScrollEndedListener(listener: () -> Unit) {
        scrollEndedListener = listener
    }

    fun onTouchEvent(event: MotionEvent): Boolean {
        val handled = detector.onTouchEvent(event)
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            // A fling ends the scroll when it runs out, in isScrolling.
            if (dragging && !flinging) scrollEndedListener?.invoke()
            dragging = false
        }
        return handled
    }

    override fun onDown(e: MotionEvent): Boolean {
        scroller().stopFling()
        flinging = false
        return true
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        dragging = true
        // distanceX is the previous position minus the new one, so e2.x + distanceX is where the
        // last move ended.
        chart.scrollViewport(e2.x + distanceX, e2.y + distanceY, e2.x, e2.y)
        return true
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        flinging = true
        scroller().fling(velocityX.toInt(), velocityY.toInt())
        return true
    }

    fun isScrolling(): Boolean {
        if (!flinging) return false
        if (scroller().computeFling(chart.transformer)) return true
        flinging = false
        scrollEndedListener?.invoke()
        return false
    }
}
