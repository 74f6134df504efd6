package ch.braravex.daysy.chart.base.view

import android.content.Context
import android.widget.OverScroller

class Scroller(context: Context) {
    private val overScroller = OverScroller(context)
    private var lastX = 0
    private var lastY = 0

    /**
     * Moves the viewport so the content follows a drag from (sx, sy) to (ex, ey), in pixels.
     */
    fun scroll(transformer: Transformer, sx: Float, sy: Float, ex: Float, ey: Float) {
        val viewport = transformer.viewport()
        val content = transformer.contentRect()
        // A 100 px drag over 900 px of content that shows 9 units moves the viewport by 1 unit.
        val dx = (ex - sx) / content.width() * (viewport.right - viewport.left)
        // Screen y grows downward while top is the highest value, hence top + dy.
        val dy = (ey - sy) / content.height() * (viewport.top - viewport.bottom)
        transformer.setViewport(viewport.left - dx, viewport.top + dy, viewport.right - dx, viewport.bottom + dy)
    }

    fun fling(velocityX: Int, velocityY: Int) {
        lastX = 0
        lastY = 0
        // The limits are unbounded; positions are offsets from 0 and are applied as deltas in
        // computeFling.
        overScroller.fling(0, 0, velocityX, velocityY, Int.MIN_VALUE, Int.MAX_VALUE, Int.MIN_VALUE, Int.MAX_VALUE)
    }

    fun stopFling() {
        overScroller.forceFinished(true)
    }

    /**
     * Advances a running fling by one frame; false once it has run out.
     */
    fun computeFling(transformer: Transformer): Boolean {
        if (!overScroller.computeScrollOffset()) return false
        // Applies only the step since the last frame, from lastX, lastY to the current offset.
        scroll(transformer, lastX.toFloat(), lastY.toFloat(), overScroller.currX.toFloat(), overScroller.currY.toFloat())
        lastX = overScroller.currX
        lastY = overScroller.currY
        return true
    }
}
