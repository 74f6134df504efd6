/*
 * Shows the menstruation choice as radio buttons, added from the choices array on the first bind
 * only. The index of the checked button is written into the note.
 */
package ch.braravex.daysy.dataentry.presenter

import android.view.View
import android.widget.RadioButton
import ch.braravex.daysy.R
import ch.braravex.daysy.data.model.FertilityNote
import ch.braravex.daysy.view.setAllEnabled
import kotlinx.android.synthetic.main.page_choice.view.radioGroup

class MenstruationDataEntryPresenter(note: FertilityNote, editable: Boolean) : DataEntryPresenter(note, editable) {
    override val layout = R.layout.page_choice

    override fun bind(page: View) {
        val radioGroup = page.radioGroup
        // The listener is detached first, so that checking the note's value below isn't written
        // back as an edit.
        radioGroup.setOnCheckedChangeListener(null)
        if (radioGroup.childCount == 0) {
            page.resources.getStringArray(R.array.menstruation_choices).forEach { choice ->
                radioGroup.addView(RadioButton(page.context).apply { id = View.generateViewId(); text = choice })
            }
        }
        // A null index becomes -1, which has no child, so the group is left with nothing checked.
        radioGroup.getChildAt(note.menstruation ?: -1)?.let { radioGroup.check(it.id) } ?: radioGroup.clearCheck()
        radioGroup.setAllEnabled(editable)
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            note.menstruation = group.indexOfChild(group.findViewById(checkedId))
        }
    }
}
