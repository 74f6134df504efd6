/*
 * Maps theme keys to hex colour strings; only a default exists.
 */
package ch.braravex.daysy.common

object ColorThemes {
    private val themes = mapOf("default" to "#E5407A")

    fun themes() = themes
}
