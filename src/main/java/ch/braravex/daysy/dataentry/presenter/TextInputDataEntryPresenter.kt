/*
 * Shows the note's temperature text in an edit field and writes each change back to the note. The
 * current watcher is kept in the field's tag, so a recycled page can drop it.
 */
package ch.braravex.daysy.dataentry.presenter

import android.text.TextWatcher
import android.view.View
import androidx.core.widget.doAfterTextChanged
import ch.braravex.daysy.R
import ch.braravex.daysy.data.model.FertilityNote
import kotlinx.android.synthetic.main.page_text_input.view.editText

class TextInputDataEntryPresenter(note: FertilityNote, editable: Boolean) : DataEntryPresenter(note, editable) {
    override val layout = R.layout.page_text_input

    override fun bind(page: View) {
        val editText = page.editText
        // A rebound page drops the watcher of the note it showed before.
        (editText.tag as? TextWatcher)?.let { editText.removeTextChangedListener(it) }
        // The text is set before the new watcher is added, so loading it isn't taken as an edit.
        editText.setText(note.temperature)
        editText.isEnabled = editable
        editText.tag = editText.doAfterTextChanged { note.temperature = it?.toString() }
    }
}
