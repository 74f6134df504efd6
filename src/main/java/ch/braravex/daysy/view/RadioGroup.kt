/*
 * Sets enabled or disabled on each direct child of a RadioGroup.
 */
package ch.braravex.daysy.view

import android.widget.RadioGroup
import androidx.core.view.children

fun RadioGroup.setAllEnabled(enabled: Boolean) {
    children.forEach { it.isEnabled = enabled }
}
