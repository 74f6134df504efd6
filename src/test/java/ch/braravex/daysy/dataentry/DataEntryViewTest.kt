/*
 * Creates the data entry view through its view manager with a fixed date, a note of 36.55 and
 * menstruation choice 1, and shows it at 600 x 400. The tests check paging, focus and keyboard,
 * edits written to the note, the carousel's page transforms, and dark, locked styling.
 */
package ch.braravex.daysy.dataentry

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import ch.braravex.daysy.dataentry.pager.DataEntryView
import com.facebook.react.bridge.JavaOnlyMap
import cz.selvinix.daysyview.ReactNativePart
import kotlinx.android.synthetic.main.data_entry_screen.view.viewPager
import kotlinx.android.synthetic.main.page_choice.view.radioGroup
import kotlinx.android.synthetic.main.page_text_input.view.editText
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDate

@RunWith(RobolectricTestRunner::class)
class DataEntryViewTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Extra props come first in the list, so selectedPage or screenMode precede the date, the note
     * and the editable info.
     */
    private fun show(editable: Boolean, vararg props: Any): DataEntryView {
        val view: DataEntryView = ReactNativePart().createView("RNDataEntryView", activity, 5, *props, "selectedDate", "2021-10-05",
                "fertilityNote", JavaOnlyMap.of("temperature", "36.55", "menstruation", 1), "fertilityEditableInfo", JavaOnlyMap.of("editable", editable))
        activity.setContentView(view, ViewGroup.LayoutParams(600, 400))
        shadowOf(Looper.getMainLooper()).idle()
        return view
    }

    /**
     * The pager's first child is its RecyclerView, and a page is the view of the bound holder, so
     * the page has to be laid out already.
     */
    private fun DataEntryView.page(position: Int) = (viewPager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun pageSelectedBeforeTheNoteIsShownThenFocusAndKeyboardFollowThePage() {
        // selectedPage 1 comes before any note, yet the pager still ends on page 1.
        val view = show(true, "selectedPage", 1)
        assertEquals(1, view.viewPager.currentItem)
        assertEquals(LocalDate.of(2021, 10, 5), view.selectedDate)
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        view.viewPager.setCurrentItem(0, false)
        val editText = view.page(0).editText
        // Showing the text page gives its field focus.
        assertTrue(editText.hasFocus())
        imm.showSoftInput(editText, 0)
        view.viewPager.setCurrentItem(1, false)
        // Leaving the text page hides the keyboard.
        assertFalse(shadowOf(imm).isSoftInputVisible)
    }

    @Test
    fun editsReachTheNoteAndTheCarouselShrinksNeighbours() {
        val view = show(true)
        val editText = view.page(0).editText
        assertEquals("36.55", editText.text.toString())
        // Menstruation 1 checks the second radio button.
        assertTrue((view.page(1).radioGroup.getChildAt(1) as RadioButton).isChecked)
        editText.setText("36.70")
        // Clicking the fourth button stores index 3 in the note.
        view.page(1).radioGroup.getChildAt(3).performClick()
        assertEquals("36.70", view.fertilityNote!!.temperature)
        assertEquals(3, view.fertilityNote!!.menstruation)
        val (centre, neighbour) = listOf(view.page(0), view.page(1))
        // The current page is untouched, while its neighbour is scaled, faded and shifted left.
        assertEquals(listOf(1f, 1f, 0f), listOf(centre.scaleX, centre.alpha, centre.translationX))
        assertTrue(neighbour.scaleX < 1 && neighbour.alpha < 1 && neighbour.translationX < 0)
    }

    @Test
    fun darkScreenModeAndALockedDay() {
        val view = show(false, "screenMode", "dark")
        // Dark mode takes the dark entries of ScreenModeColors for both background and text.
        assertEquals(Color.parseColor("#1C1C1E"), (view.viewPager.background as ColorDrawable).color)
        val editText = view.page(0).editText
        assertEquals(Color.parseColor("#F2F2F2"), editText.currentTextColor)
        assertFalse(editText.isEnabled)
        // Every choice button is disabled, not only the group.
        assertEquals(listOf(false), view.page(1).radioGroup.let { group -> (0 until group.childCount).map { group.getChildAt(it).isEnabled }.distinct() })
    }
}
