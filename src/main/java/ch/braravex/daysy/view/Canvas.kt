package ch.braravex.daysy.view

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.Gravity

/**
 * Draws the drawable at its own size times scale, centred on x; TOP puts it above y, BOTTOM below
 * y, CENTER_VERTICAL centres it on y.
 */
fun Canvas.drawAligned(drawable: Drawable, x: Float, y: Float, scale: Float = 1f, gravity: Int = Gravity.CENTER_VERTICAL) {
    val width = drawable.intrinsicWidth * scale
    val height = drawable.intrinsicHeight * scale
    val top = when (gravity) {
        Gravity.TOP -> y - height
        Gravity.BOTTOM -> y
        else -> y - height / 2
    }
    // For a 20 x 10 drawable at scale 2, x 100, y 50 and TOP, the bounds are 80, 30, 120, 50;
    // toInt truncates.
    drawable.setBounds((x - width / 2).toInt(), top.toInt(), (x + width / 2).toInt(), (top + height).toInt())
    drawable.draw(this)
}
