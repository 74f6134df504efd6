package ch.braravex.daysy.data.model

import org.b.a.f_2

/**
 * A day's entries: the temperature as typed and the index of the menstruation choice.
 */
class FertilityNote(var temperature: String? = null, var menstruation: Int? = null, var selectedDate: f_2? = null)
