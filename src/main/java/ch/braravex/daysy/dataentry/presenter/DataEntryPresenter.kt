package ch.braravex.daysy.dataentry.presenter

import android.view.View
import ch.braravex.daysy.data.model.FertilityNote

/**
 * Shows one of the note's values on a page and writes the user's edit back into the note.
 */
abstract class DataEntryPresenter(protected val note: FertilityNote, protected val editable: Boolean) {
    /**
     * The layout id, which also serves as the adapter's view type.
     */
    abstract val layout: Int

    abstract fun bind(page: View)
}
