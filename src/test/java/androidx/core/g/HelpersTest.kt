package androidx.core.g

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import ch.braravex.daysy.view.setAllEnabled
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    private val group = RadioGroup(RuntimeEnvironment.getApplication())
    private val buttons = List(3) { RadioButton(group.context).also(group::addView) }

    @Test
    fun setAllEnabledReachesEachButton() {
        group.setAllEnabled(false)
        assertEquals(listOf(false), buttons.map(View::isEnabled).distinct())
        group.setAllEnabled(true)
        assertEquals(listOf(true), buttons.map(View::isEnabled).distinct())
    }

    @Test
    fun iteratorRemovesWithoutSkippingAndChildrenListsThem() {
        val iterator = group.iterator()
        val seen = mutableListOf<View>()
        while (iterator.hasNext()) {
            val child = iterator.next()
            seen += child
            if (child != buttons[2]) iterator.remove()
        }
        assertEquals(buttons, seen)
        assertEquals(listOf(buttons[2]), group.children.toList())
    }
}
