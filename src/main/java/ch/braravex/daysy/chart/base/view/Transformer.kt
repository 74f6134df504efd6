/*
 * Converts data values to screen pixels for a chart. setSize, setAxisMargin and setContentMargin
 * each recompute the content rect from all three insets, and mapX and mapY scale the viewport's
 * range onto that rect. Each setViewport call replaces the viewport and passes it to the listener,
 * which is how scrolls reach observers.
 */
package ch.braravex.daysy.chart.base.view

import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import ch.braravex.daysy.chart.base.data.Viewport

/**
 * Maps data values into the content rect: the view less padding, axis margin and content margin.
 */
class Transformer {
    private val size = Rect()
    private val padding = Rect()
    private val axisMargin = Rect()
    private val contentMargin = Rect()
    private val content = RectF()
    private var viewport = Viewport(0f, 1f, 1f, 0f)
    private var viewportListener: ((Viewport) -> Unit)? = null

    fun setSize(w: Int, h: Int, left: Int, top: Int, right: Int, bottom: Int) {
        size.set(0, 0, w, h)
        padding.set(left, top, right, bottom)
        updateContent()
    }

    fun setAxisMargin(left: Int, top: Int, right: Int, bottom: Int) {
        axisMargin.set(left, top, right, bottom)
        updateContent()
    }

    fun setContentMargin(left: Int, top: Int, right: Int, bottom: Int) {
        contentMargin.set(left, top, right, bottom)
        updateContent()
    }

    private fun updateContent() {
        content.set((padding.left + axisMargin.left + contentMargin.left).toFloat(),
                (padding.top + axisMargin.top + contentMargin.top).toFloat(),
                (size.right - padding.right - axisMargin.right - contentMargin.right).toFloat(),
                (size.bottom - padding.bottom - axisMargin.bottom - contentMargin.bottom).toFloat())
    }

    fun contentRect() = content

    fun viewport() = viewport

    fun setViewport(left: Float, top: Float, right: Float, bottom: Float) {
        viewport = Viewport(left, top, right, bottom)
        viewportListener?.invoke(viewport)
    }

    fun setViewportListener(listener: (Viewport) -> Unit) {
        viewportListener = listener
    }

    /**
     * The mapping is linear: with content 0..900 and viewport 0..9, x = 4 maps to 0 + 4 / 9 * 900
     * = 400.
     */
    fun mapX(x: Float) = content.left + (x - viewport.left) / (viewport.right - viewport.left) * content.width()

    /**
     * The axis is flipped so that top, the highest y, lands on content.top: with a 38..35 viewport
     * over 600 px, y = 36 gives (38 - 36) / 3 * 600 = 400.
     */
    fun mapY(y: Float) = content.top + (viewport.top - y) / (viewport.top - viewport.bottom) * content.height()

    fun mapPoint(x: Float, y: Float) = PointF(mapX(x), mapY(y))

    /**
     * slack widens the rect on every side, so points just outside it still count as visible.
     */
    fun isVisible(px: Float, py: Float, slack: Float) =
            px >= content.left - slack && px <= content.right + slack && py >= content.top - slack && py <= content.bottom + slack
}
