/*
 * Background and text hex colours for the light and dark screen modes.
 */
package ch.braravex.daysy.common

object ScreenModeColors {
    val backgroundColors = mapOf("light" to "#FFFFFF", "dark" to "#1C1C1E")
    val textColors = mapOf("light" to "#222222", "dark" to "#F2F2F2")
}
