/*
 * Whether a day's fertility entries may be edited.
 */
package ch.braravex.daysy.data.model

class FertilityEditableInfo(private val editable: Boolean) {
    fun isEditable() = editable
}
