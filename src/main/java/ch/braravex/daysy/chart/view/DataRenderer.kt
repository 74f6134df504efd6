/*
 * Draws a ChartView's points, the path joining them and a separate set of line segments, acting as
 * a ChartRenderer and as the drawable callback for point icons. draw paints segments, then the
 * path, then the points, so points end up on top. A point with y equal to zero is a gap: it breaks
 * the path and only its heart highlight may be drawn. Points outside the temperature scale are
 * pinned to its edge and marked with an arrow. onDataChanged starts a short overshooting animator
 * whose fraction is passed to drawAligned for point icons, and nothing is drawn while suspended or
 * disabled.
 */
package ch.braravex.daysy.chart.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.animation.OvershootInterpolator
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import ch.braravex.daysy.R
import ch.braravex.daysy.chart.base.data.DataPoint
import ch.braravex.daysy.chart.base.view.ChartRenderer
import ch.braravex.daysy.chart.base.view.ChartView
import ch.braravex.daysy.chart.scale.TemperatureScale
import ch.braravex.daysy.common.ColorThemes
import ch.braravex.daysy.model.LineData
import ch.braravex.daysy.model.PointData
import ch.braravex.daysy.settings.SettingsHolder
import ch.braravex.daysy.view.DensityUtils
import ch.braravex.daysy.view.drawAligned

/**
 * Renders data onto a chart canvas.
 */
class DataRenderer(private val chart: ChartView, context: Context, initialTemperatureScale: TemperatureScale) : Drawable.Callback, ChartRenderer {

    /**
     * Shared with the chart, so every mapping follows the chart's current viewport and size.
     */
    private val transformer = chart.transformer

    private val gridPaint = Paint()

    private val pointPaint = Paint()
    private val linePaint = Paint()
    private val dashedPaint = Paint()

    private val linePath = Path()

    /**
     * Starts at 1 so icons use the final progress value before any animation has run.
     */
    private var animationProgress = 1f

    private val labelOffset = DensityUtils.dpToPx(3f)
    private val arrowOffset = DensityUtils.dpToPx(8f)

    private var enabled = true
    private var scale = initialTemperatureScale
    /**
     * Cached scale bounds used for clamping and arrow placement; setScale refreshes both together.
     */
    private var scaleMin = initialTemperatureScale.minValue()
    private var scaleMax = initialTemperatureScale.maxValue()
    private var suspended = false

    /**
     * Passed as the tolerance to transformer.isVisible for points and segment ends.
     */
    private val hitRadius = DensityUtils.dpToPx(20f)

    /**
     * The not-null assertions make construction throw if a drawable resource cannot be loaded.
     */
    private val heartIcon = ContextCompat.getDrawable(context, R.drawable.ic_heart_default)!!

    private val animator = ValueAnimator.ofFloat(0f, 1f)
    private val arrowUpIcon: Drawable = context.getDrawable(R.drawable.arrow_up)!!
    private val arrowDownIcon: Drawable = context.getDrawable(R.drawable.arrow_down)!!


    init {
        gridPaint.isAntiAlias = true
        gridPaint.style = Paint.Style.STROKE
        gridPaint.strokeWidth = DensityUtils.dpToPx(1f)
        gridPaint.color = Color.parseColor("#D8D8D8")

        pointPaint.isAntiAlias = true
        pointPaint.style = Paint.Style.FILL
        pointPaint.color = Color.BLUE

        val strokeWidth = DensityUtils.dpToPx(1f)

        val linePaintColor = Color.parseColor("#8ABAD3")
        linePaint.isAntiAlias = true
        linePaint.style = Paint.Style.STROKE
        linePaint.strokeWidth = strokeWidth
        linePaint.color = linePaintColor

        dashedPaint.isAntiAlias = true
        dashedPaint.style = Paint.Style.STROKE
        dashedPaint.strokeWidth = strokeWidth
        // Dashes are 8dp drawn and 4dp skipped, starting at phase 0.
        dashedPaint.pathEffect = DashPathEffect(floatArrayOf(DensityUtils.dpToPx(8f),
                DensityUtils.dpToPx(4f)), 0f)
        dashedPaint.color = linePaintColor

        animator.duration = 500
        // With tension 3 the fraction runs past 1 before settling back, and each update posts a
        // chart redraw.
        animator.interpolator = OvershootInterpolator(3f)
        animator.addUpdateListener { animation ->
            animationProgress = animation.animatedFraction
            ViewCompat.postInvalidateOnAnimation(chart)
        }
    }

    /**
     * Both flags feed canDraw; neither setter invalidates, so the change shows on the next draw.
     */
    fun setSuspended(suspended: Boolean) {
        this.suspended = suspended
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /**
     * Only updates the cached bounds; the chart must be redrawn for pinning and arrows to follow.
     */
    fun setScale(value: TemperatureScale) {
        scale = value
        scaleMin = scale.minValue()
        scaleMax = scale.maxValue()
    }

    /**
     * Tints all three icons with the theme colour for the current settings; every draw method
     * calls this first, so a theme change shows on the next frame.
     */
    fun tintIcons() {
        heartIcon.setTint(Color.parseColor(ColorThemes.themes()[SettingsHolder.current().themeKey()]))
        arrowUpIcon.setTint(Color.parseColor(ColorThemes.themes()[SettingsHolder.current().themeKey()]))
        arrowDownIcon.setTint(Color.parseColor(ColorThemes.themes()[SettingsHolder.current().themeKey()]))
    }

    fun startAnimation() {
        tintIcons()
        animator.start()
    }

    fun hideMarkers() {
        tintIcons()
        // Marks each point icon hidden without restarting its animation; drawPoints makes it
        // visible again when drawn.
        chart.data?.points()?.forEach { it.icon()?.setVisible(false, false) }
    }

    fun drawLines(canvas: Canvas) {
        tintIcons()
        /* reset the line path and add all points */
        val linePoints = chart.data?.points()
        var doMoveTo = true

        // The path is rebuilt only when there are at least two points and drawing is allowed;
        // otherwise nothing is drawn.
        if (linePoints != null && canDraw()) {
            if (linePoints.size > 1) {
                linePath.reset()
                for (point in linePoints) {
                    // A zero y starts a new piece, so for y values 36.5, 0, 36.7 the path gets two
                    // separate moveTo calls and no segment joins them.
                    if (point.y() == 0f) {
                        doMoveTo = true
                        continue
                    }
                    val px = transformer.mapX(point.x())
                    // Out-of-range values are clamped, so the path runs along the scale edge where
                    // the arrows are drawn.
                    val py = transformer.mapY(point.y().coerceIn(scaleMin, scaleMax))
                    // A point that fails the visibility test is skipped without resetting
                    // doMoveTo, so the path joins the visible points on either side of it.
                    if (transformer.isVisible(px, py, hitRadius)) {
                        if (doMoveTo) {
                            linePath.moveTo(px, py)
                            doMoveTo = false
                        } else {
                            linePath.lineTo(px, py)
                        }
                    }
                }
                canvas.drawPath(linePath, gridPaint)
            }
        }
    }

    fun drawPoints(canvas: Canvas) {
        tintIcons()
        val points = chart.data?.points()

        if (points != null && canDraw()) {
            // Heart highlights all share this y, offset by labelOffset from the content top.
            val hTop = transformer.contentRect().top + labelOffset

            for (point in points) {
                val px = transformer.mapX(point.x())
                val py: Float

                // Zero-y points skip the visibility test and get only their highlight.
                if (point.y() == 0f) {
                    drawHighlight(point, canvas, px, hTop)
                    continue
                }

                // With scaleMin 35.5 and y 35.0, the point is drawn at mapY(35.5) with the down
                // arrow placed arrowOffset from it.
                if (point.y() < scaleMin) {
                    py = transformer.mapY(scaleMin)
                    canvas.drawAligned(arrowDownIcon, px,
                            py + arrowOffset, gravity = Gravity.BOTTOM)
                } else if (point.y() > scaleMax) {
                    py = transformer.mapY(scaleMax)
                    canvas.drawAligned(arrowUpIcon, px,
                            py - arrowOffset, gravity = Gravity.TOP)
                } else {
                    py = transformer.mapY(point.y())
                }

                if (transformer.isVisible(px, py, hitRadius)) {
                    val dataPointIcon = point.icon()
                    if (dataPointIcon != null) {
                        // Setting the callback routes the icon's invalidation to
                        // invalidateDrawable, which redraws the chart.
                        dataPointIcon.callback = this
                        dataPointIcon.setVisible(true, false)
                        canvas.drawAligned(dataPointIcon, px, py, animationProgress, Gravity.CENTER_VERTICAL)
                    } else {
                        // Points without an icon get a filled circle of 5dp radius.
                        canvas.drawCircle(px, py, DensityUtils.intDpToPx(5), pointPaint)
                    }
                    drawHighlight(point, canvas, px, hTop)
                }
            }
        }
    }

    fun drawHighlight(point: DataPoint, canvas: Canvas, px: Float, hTop: Float) {
        tintIcons()
        // Only a PointData tag whose annotation is selected gets a heart; any other tag or a null
        // annotation draws nothing.
        val pointData = point.tag() as? PointData
        if (pointData?.annotation()?.isSelected() == true) {
            canvas.drawAligned(heartIcon, px, hTop, gravity = Gravity.BOTTOM)
        }
    }

    fun drawDataLines(canvas: Canvas) {
        tintIcons()
        // Returns early when drawing is off or there are no lines.
        if (!canDraw() || chart.dataLines == null || chart.dataLines!!.lines()==null) return

        chart.dataLines!!.lines()!!.forEach { lineData ->
            val point1 = transformer.mapPoint(lineData.x1(), lineData.y1())
            val point2 = transformer.mapPoint(lineData.x2(), lineData.y2())
            // A segment is drawn if either end passes the visibility test, so lines entering the
            // view from outside still show.
            if (transformer.isVisible(point1.x, point1.y, hitRadius) ||
                    transformer.isVisible(point2.x, point2.y, hitRadius)) {
                val tag = lineData.tag() as? LineData
                // Highlighted segments use the dashed paint; untagged or non-LineData segments use
                // the solid paint.
                val paint = if (tag != null && tag.isHighlighted()) dashedPaint else linePaint
                canvas.drawLine(point1.x, point1.y, point2.x, point2.y, paint)
            }
        }
    }

    override fun draw(canvas: Canvas) {
        drawDataLines(canvas)
        drawLines(canvas)
        drawPoints(canvas)
    }

    /**
     * Each data change restarts the animator from the beginning, even if a previous run is still
     * going.
     */
    override fun onDataChanged() {
        startAnimation()
    }

    override fun stopAnimations() {
        // end() jumps the animator to its final value, which the update listener stores as the
        // progress.
        animator.end()
    }

    private fun canDraw(): Boolean {
        return !suspended && enabled
    }

    /**
     * Scheduling requests are dropped, so icons refresh only through invalidateDrawable.
     */
    override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {
        // ignore
    }

    override fun invalidateDrawable(who: Drawable) {
        chart.invalidate()
    }

    override fun unscheduleDrawable(who: Drawable, what: Runnable) {
        // ignore
    }
}
