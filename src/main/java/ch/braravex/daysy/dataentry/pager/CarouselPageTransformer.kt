/*
 * Scales, fades and shifts ViewPager2 pages by how far each page centre sits from the pager
 * centre, so pages shrink away from the middle and neighbours peek in. Page spacing comes from the
 * carousel_page_margin dimension plus a fixed 20 dp peek.
 */
package ch.braravex.daysy.dataentry.pager

import android.content.Context
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import ch.braravex.daysy.R
import ch.braravex.daysy.view.dpToPx
import kotlin.math.absoluteValue

internal class CarouselPageTransformer(
        private val context: Context,
        private val viewPager: ViewPager2) : ViewPager2.PageTransformer {
    private val peekPx = 20.dpToPx()
    private val pageMarginPx = context.resources.getDimensionPixelOffset(R.dimen.carousel_page_margin)

    override fun transformPage(view: View, position: Float) {
        // Pages shrink and fade with their distance from the pager centre and are pulled inwards so neighbours peek in
        val offset = ((view.left + view.measuredWidth / 2 - (viewPager.scrollX + viewPager.measuredWidth / 2)) * 0.17f / viewPager.measuredWidth).absoluteValue
        val scaleFactor = 1 - offset
        val translateOffsetX = -(pageMarginPx * scaleFactor + peekPx + view.measuredWidth * offset / 2)
        // Scaling by position leaves the centred page (position 0) unshifted and pulls pages on
        // either side toward it.
        view.translationX = translateOffsetX * position

        // Scale is applied only while positive; alpha is set either way.
        if (scaleFactor > 0) {
            view.scaleX = scaleFactor
            view.scaleY = scaleFactor
        }
        view.alpha = scaleFactor
    }
}
