/*
 * Builds a note's pages, temperature text first and then the menstruation choice. Both are
 * editable unless the info says not; a null note gives no pages.
 */
package ch.braravex.daysy.dataentry.presenter

import ch.braravex.daysy.data.model.FertilityEditableInfo
import ch.braravex.daysy.data.model.FertilityNote

class DataEntryPresenterFactory {
    fun create(note: FertilityNote?, info: FertilityEditableInfo?): List<DataEntryPresenter> {
        note ?: return emptyList()
        val editable = info?.isEditable() ?: true
        return listOf(TextInputDataEntryPresenter(note, editable), MenstruationDataEntryPresenter(note, editable))
    }
}
