/*
 * Checks with Robolectric that setAllEnabled on a RadioGroup reaches every child button, first
 * turning all of them off and then all of them on again.
 */
package ch.braravex.daysy.view

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RadioGroupTest {
    private val group = RadioGroup(RuntimeEnvironment.getApplication())
    /**
     * The three buttons are added as children of the group and also kept in this list, so the test
     * can read each one's state afterwards.
     */
    private val buttons = List(3) { RadioButton(group.context).also(group::addView) }

    @Test
    fun setAllEnabledReachesEachButton() {
        group.setAllEnabled(false)
        // distinct() collapses the three states into one list, so a single button left in the
        // other state would make two elements and fail the check.
        assertEquals(listOf(false), buttons.map(View::isEnabled).distinct())
        group.setAllEnabled(true)
        assertEquals(listOf(true), buttons.map(View::isEnabled).distinct())
    }
}
