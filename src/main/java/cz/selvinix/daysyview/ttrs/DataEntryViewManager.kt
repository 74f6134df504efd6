/*
 * Exposes the data entry screen to JavaScript as RNDataEntryView. Each prop becomes one field or
 * call on the view: the screen mode, the selected page and date, the day's note, and whether that
 * day can be edited. Null maps clear the note and the info instead of building them.
 */
package cz.selvinix.daysyview.ttrs

import ch.braravex.daysy.data.model.FertilityEditableInfo
import ch.braravex.daysy.data.model.FertilityNote
import ch.braravex.daysy.dataentry.pager.DataEntryView
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import org.threeten.bp.LocalDate

class DataEntryViewManager : SimpleViewManager<DataEntryView>() {
    override fun getName() = "RNDataEntryView"

    override fun createViewInstance(reactContext: ThemedReactContext) = DataEntryView(reactContext)

    @ReactProp(name = "screenMode")
    fun setScreenMode(view: DataEntryView, screenMode: String?) {
        // A null screen mode falls back to light.
        view.screenMode = screenMode ?: "light"
    }

    /**
     * The view gets -1 when the prop is unset.
     */
    @ReactProp(name = "selectedPage", defaultInt = -1)
    fun setSelectedPage(view: DataEntryView, selectedPage: Int) {
        view.setSelectedPage(selectedPage)
    }

    @ReactProp(name = "selectedDate")
    fun setSelectedDate(view: DataEntryView, selectedDate: String?) {
        // Expects an ISO date such as 2021-10-05; null clears the date.
        view.selectedDate = selectedDate?.let { LocalDate.parse(it) }
    }

    @ReactProp(name = "fertilityNote")
    fun setFertilityNote(view: DataEntryView, note: ReadableMap?) {
        // The temperature stays the string as typed. A missing temperature becomes null, and a
        // missing or null menstruation becomes null rather than 0.
        view.fertilityNote = note?.let {
            FertilityNote(if (it.hasKey("temperature")) it.getString("temperature") else null,
                    if (it.hasKey("menstruation") && !it.isNull("menstruation")) it.getInt("menstruation") else null)
        }
    }

    @ReactProp(name = "fertilityEditableInfo")
    fun setFertilityEditableInfo(view: DataEntryView, info: ReadableMap?) {
        // A given map has to carry the editable key.
        view.fertilityEditableInfo = info?.let { FertilityEditableInfo(it.getBoolean("editable")) }
    }
}
