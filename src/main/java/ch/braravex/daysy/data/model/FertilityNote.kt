package ch.braravex.daysy.data.model

import org.threeten.bp.LocalDate

/**
 * A day's entries: the temperature as typed and the index of the menstruation choice.
 */
class FertilityNote(var temperature: String? = null, var menstruation: Int? = null, var selectedDate: LocalDate? = null)
