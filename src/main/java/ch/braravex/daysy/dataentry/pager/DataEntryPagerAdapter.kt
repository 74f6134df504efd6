/*
 * Feeds a pager with one page per presenter. Each presenter's layout id doubles as the view type,
 * so onCreateViewHolder inflates that layout. Binding lets the presenter fill the page, then
 * recolours all of the page's text for the screen mode stored in Injector's preferences.
 */
package ch.braravex.daysy.dataentry.pager

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import ch.braravex.daysy.common.ScreenModeColors
import ch.braravex.daysy.dataentry.presenter.DataEntryPresenter
import ch.braravex.daysy.di.Injector

internal class DataEntryPagerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var presenters: List<DataEntryPresenter>? = null

    override fun getItemCount() = presenters?.size ?: 0

    /**
     * Because the layout is the view type, only pages of the same layout share recycled holders.
     */
    override fun getItemViewType(position: Int) = presenters!![position].layout

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        presenters!![position].bind(holder.itemView)
        applyTextColor(holder.itemView, Color.parseColor(ScreenModeColors.textColors[Injector.preferences.screenMode]))
    }

    /**
     * Walks the whole view tree, so nested text views are recoloured too.
     */
    private fun applyTextColor(view: View, color: Int) {
        if (view is TextView) view.setTextColor(color)
        if (view is ViewGroup) view.children.forEach { applyTextColor(it, color) }
    }
}
