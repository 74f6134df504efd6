/*
 * Hosts a ViewPager2 carousel of data entry pages whose presenters DataEntryPresenterFactory
 * builds from a FertilityNote and a FertilityEditableInfo. Setting either property rebuilds the
 * presenter list from both current values and hands it to the adapter, waiting until the pager is
 * attached to a window if needed. After every rebuild the pager jumps, without animation, to the
 * page given to setSelectedPage if that index exists. Selecting a page focuses the edit text for
 * text-input presenters and hides the keyboard otherwise. Setting screenMode stores it in
 * Injector.preferences and recolours the backgrounds.
 */
package ch.braravex.daysy.dataentry.pager

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.view.doOnAttach
import androidx.viewpager2.widget.ViewPager2
import ch.braravex.daysy.R
import ch.braravex.daysy.common.BaseView
import ch.braravex.daysy.common.ScreenModeColors
import ch.braravex.daysy.data.model.FertilityEditableInfo
import ch.braravex.daysy.data.model.FertilityNote
import ch.braravex.daysy.dataentry.presenter.DataEntryPresenterFactory
import ch.braravex.daysy.dataentry.presenter.TextInputDataEntryPresenter
import ch.braravex.daysy.di.Injector
import f.a.a_2
import kotlinx.android.synthetic.main.data_entry_screen.view.*
import org.threeten.bp.LocalDate

class DataEntryView(
        context: Context) :
        BaseView(context) {
    /**
     * -1 means no page was requested; scrollToSelectedPage ignores negative values.
     */
    private var selectedPage: Int = -1
    private val adapter = DataEntryPagerAdapter()
    /**
     * The initial value does not run the setter, so preferences and colours stay untouched until
     * the first assignment.
     */
    var screenMode: String = "light"
        set(value) {
            field = value
            Injector.preferences.screenMode = value
            applyScreenMode()
        }
    var fertilityNote: FertilityNote? = null
        set(value) {
            field = value
            value?.run {
                // The date is copied onto the note only if selectedDate was set before this note,
                // so callers must assign selectedDate first.
                this@DataEntryView.selectedDate?.let { selectedDate ->
                    value.selectedDate = selectedDate
                }
                bindFertilityData(value, fertilityEditableInfo)
            }
        }

    var fertilityEditableInfo: FertilityEditableInfo? = null
        set(value) {
            field = value
            value?.run {
                // Binds with whatever fertilityNote holds now, which may still be null.
                bindFertilityData(fertilityNote, value)
            }
        }

    var selectedDate: LocalDate? = null

    init {
        inflate(context, R.layout.data_entry_screen, this)
        setupPager()
    }

    fun setSelectedPage(page: Int) {
        selectedPage = page

        scrollToSelectedPage()
    }

    private fun setupPager() {
        // Keeps one page on each side laid out so the transformer can show the neighbours peeking
        // in.
        viewPager.offscreenPageLimit = 1
        viewPager.setPageTransformer(CarouselPageTransformer(context, viewPager))
        viewPager.adapter = adapter

        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                a_2.a("ViewPager.onPageSelected: $position")

                // getOrNull covers a null presenter list and positions past its end.
                val dataEntryPresenter = adapter.presenters?.getOrNull(position)

                if (dataEntryPresenter is TextInputDataEntryPresenter) {
                    // The search runs over the whole pager hierarchy, so it returns the first
                    // editText found there.
                    viewPager.findViewById<EditText>(R.id.editText)?.requestFocus()
                } else {
                    hideKeyboard(viewPager)
                }
            }
        })
    }

    private fun bindFertilityData(fertilityNote: FertilityNote?, fertilityEditableInfo: FertilityEditableInfo?) {
        val dataEntryPresenters = DataEntryPresenterFactory().create(fertilityNote, fertilityEditableInfo)

        // Before attachment the same update is queued with doOnAttach and runs once when the pager
        // attaches.
        if (viewPager.isAttachedToWindow) {
            adapter.presenters = dataEntryPresenters

            adapter.notifyDataSetChanged()

            scrollToSelectedPage()
        } else {
            viewPager.doOnAttach {
                adapter.presenters = dataEntryPresenters

                adapter.notifyDataSetChanged()

                scrollToSelectedPage()
            }
        }
    }

    private fun applyScreenMode() {
        pagerContainer.setBackgroundColor(Color.parseColor(ScreenModeColors.backgroundColors[screenMode]))
        viewPager.setBackgroundColor(Color.parseColor(ScreenModeColors.backgroundColors[screenMode]))

        // Rebinds every page so each is drawn again after the mode change.
        adapter.notifyDataSetChanged()
    }

    private fun hideKeyboard(targetView: View) {
        val inputManager = targetView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the pager's window token with no extra flags.
        inputManager.hideSoftInputFromWindow(targetView.windowToken, 0)
    }

    private fun scrollToSelectedPage() {
        // A request made before the presenters arrive is kept and applied by the next rebuild that
        // has enough pages.
        if (selectedPage >= 0 && adapter.itemCount > selectedPage) {
            viewPager.setCurrentItem(selectedPage, false)
        }
    }
}
