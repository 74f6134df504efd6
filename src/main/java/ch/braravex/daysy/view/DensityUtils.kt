/*
 * Converts dp to pixels by the system display density: 4 dp at a density of 2.0 is 8 px.
 */
package ch.braravex.daysy.view

import android.content.res.Resources

object DensityUtils {
    fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

    fun intDpToPx(dp: Int): Float = dpToPx(dp.toFloat())
}

fun Int.dpToPx(): Float = DensityUtils.intDpToPx(this)
