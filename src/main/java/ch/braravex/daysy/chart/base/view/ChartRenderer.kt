/*
 * Contract for what draws a chart, reacts to new data and stops animations.
 */
package ch.braravex.daysy.chart.base.view

import android.graphics.Canvas

interface ChartRenderer {
    fun draw(canvas: Canvas)

    fun onDataChanged()

    fun stopAnimations()
}
