/*
 * Hosts a chart in an Android view: it holds the chart data, a shared coordinate transformer and
 * up to three renderers, and draws the renderers in a fixed background, main, foreground order.
 * Touch events go to a gesture handler first. When a scroll ends, the selection handler picks the
 * point closest to the marker. A size change pushes the view size, padding and both margin rects
 * into the transformer, then runs and clears the single action stored by runScrollEnded. Renderer
 * animations are stopped when the view is detached or stops being visible.
 */
package ch.braravex.daysy.chart.base.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.PointF
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import androidx.core.view.ViewCompat
import ch.braravex.daysy.chart.base.data.ChartData
import ch.braravex.daysy.chart.base.data.DataLines
import ch.braravex.daysy.chart.base.data.DataPoint
import ch.braravex.daysy.chart.base.data.Viewport
import f.a.a_2

class ChartView(context: Context) : View(context) {

    /**
     * Both margin rects are read only in onSizeChanged, so editing them has no effect on the
     * transformer until the next size change.
     */
    val axisMargin = Rect()
    val contentMargin = Rect()

    internal val transformer: Transformer = Transformer()

    internal val scroller = Scroller(context)

    internal val selectionHandler = SelectionHandler(this)
    private val gestureHandler = GestureHandler(context, this)

    /**
     * Holds at most one action; a second runScrollEnded call replaces the first, and onSizeChanged
     * runs it once and then clears it.
     */
    private var pendingAction: (() -> Unit)? = null

    init {
        gestureHandler.setScrollEndedListener {
            onScrollEnded()
        }
    }

    /**
     * Assigning data or dataLines calls onDataChanged on every renderer already set and
     * invalidates; a renderer attached later gets no such call for data set earlier.
     */
    var data: ChartData? = null
        set(value) {
            field = value
            invalidateRenderers()
        }

    var dataLines: DataLines? = null
        set(value) {
            field = value
            invalidateRenderers()
        }

    var chartRenderer: ChartRenderer? = null
    var chartBackgroundRenderer: ChartRenderer? = null
    var chartForegroundRenderer: ChartRenderer? = null

    fun hasSelectedPoint(): Boolean {
        return selectionHandler.selectedPoint() != null
    }

    /**
     * The action is not tied to scroll events here; it runs at the next onSizeChanged, after the
     * transformer has its new size and margins.
     */
    fun runScrollEnded(action: () -> Unit) {
        pendingAction = action
    }

    fun moveMarker(dx: Float) {
        selectionHandler.moveMarker(dx)
    }

    /**
     * Moves the viewport through the gesture handler's scroller against the shared transformer,
     * then requests a redraw so renderers pick up the new mapping.
     */
    fun scrollViewport(sx: Float, sy: Float, ex: Float, ey: Float) {
        gestureHandler
                .scroller()
                .scroll(transformer, sx, sy, ex, ey)
        invalidate()
    }

    fun mapPoint(x: Float, y: Float): PointF {
        return transformer.mapPoint(x, y)
    }

    /**
     * Unlike scrollViewport, this does not invalidate, so the change shows on the next draw.
     */
    fun setViewport(left: Float, top: Float, right: Float, bottom: Float) {
        transformer.setViewport(left, top, right,
                bottom)
    }

    private fun invalidateRenderers() {
        chartBackgroundRenderer?.onDataChanged()
        chartRenderer?.onDataChanged()
        chartForegroundRenderer?.onDataChanged()
        invalidate()
    }

    /**
     * The gesture handler sees each event first, and View's default handling runs only if it
     * returns false; a frame is posted either way.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        a_2.a("onTouchEvent: $event")
        val onTouchHandled = gestureHandler.onTouchEvent(event)
                || super.onTouchEvent(event)
        ViewCompat.postInvalidateOnAnimation(this)
        return onTouchHandled
    }

    /**
     * Later renderers paint over earlier ones, so this order sets the stacking.
     */
    override fun onDraw(canvas: Canvas) {
        chartBackgroundRenderer?.draw(canvas)
        chartRenderer?.draw(canvas)
        chartForegroundRenderer?.draw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        transformer.setSize(w, h, paddingLeft, paddingTop, paddingRight, paddingBottom)
        transformer.setAxisMargin(axisMargin.left, axisMargin.top, axisMargin.right, axisMargin.bottom)
        transformer.setContentMargin(contentMargin.left,
                contentMargin.top, contentMargin.right, contentMargin.bottom)

        // Runs after the transformer update so the deferred action sees the new size and margins.
        pendingAction?.invoke()
        pendingAction = null

        super.onSizeChanged(w, h, oldw, oldh)
    }

    override fun onDetachedFromWindow() {
        stopRendererAnimations()
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        // Animations are only stopped here; becoming visible again does not restart them.
        if (visibility != View.VISIBLE) {
            stopRendererAnimations()
        }
        super.onVisibilityChanged(changedView, visibility)
    }

    private fun stopRendererAnimations() {
        a_2.a("stopRendererAnimations")
        chartBackgroundRenderer?.stopAnimations()
        chartRenderer?.stopAnimations()
        chartForegroundRenderer?.stopAnimations()
    }

    override fun computeScroll() {
        // Keeps requesting animation frames for as long as the gesture handler reports a scroll in
        // progress.
        if (gestureHandler.isScrolling()) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    fun setDataPointSelectedListener(listener: (Float) -> Unit) {
        selectionHandler.setListener(listener)
    }

    /**
     * Unlike setMarkerToValue, this posts a redraw after moving the marker.
     */
    fun setMarkerValue(xValue: Float) {
        selectionHandler.setMarkerValue(xValue)
        ViewCompat.postInvalidateOnAnimation(this)
    }

    fun setMarkerToValue(xValue: Float) {
        selectionHandler.setMarkerToValue(xValue)
    }

    fun getDataPointAtMarkerPosition(): DataPoint? {
        return selectionHandler.dataPointAtMarker()
    }

    fun setViewportChangeListener(viewportChangeListener: (Viewport) -> Unit) {
        transformer.setViewportListener(viewportChangeListener)
    }

    private fun onScrollEnded() {
        a_2.a("scroll ended -> selecting point closest to marker")
        selectionHandler.selectClosestToMarker()
        ViewCompat.postInvalidateOnAnimation(this)
    }
}
