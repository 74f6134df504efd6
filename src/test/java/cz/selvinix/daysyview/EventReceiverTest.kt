/*
 * Tests the EventReceiver native module through ReactNativePart. Settings calls change
 * SettingsHolder's current settings only after the main looper runs. openBluetoothSettings answers
 * false with no activity, and true with one, while also starting the app details page.
 * getAppBuildDate hands a single value to its promise. Each test gets a fresh ReactNativePart and
 * answers list, so recorded results start empty.
 */
package cz.selvinix.daysyview

import android.app.Activity
import android.os.Looper
import android.provider.Settings
import ch.braravex.daysy.events.EventReceiver
import ch.braravex.daysy.settings.SettingsHolder
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.JavaOnlyMap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EventReceiverTest {
    private val reactNative = ReactNativePart()
    private val eventReceiver = reactNative.modules().single { it.name == "RNEventReceiver" } as EventReceiver
    private val answers = mutableListOf<Any?>()
    /**
     * Collects every argument the module passes back, so the results of several calls in one test
     * add up in order.
     */
    private val callback = Callback { args -> answers.addAll(args) }

    @Test
    fun settingsMethodsChangeTheSettingsOnTheUiThreadAndTheRestLog() {
        val settings = SettingsHolder.current()
        eventReceiver.temperatureUnitChanged("fahrenheit")
        eventReceiver.timeFormatChanged("12h")
        eventReceiver.showPredictionChanged(false)
        eventReceiver.setTemperatureCurveSetting(true)
        eventReceiver.setStartDayOfFirstCycle(17)
        eventReceiver.partnerExportData(JavaOnlyMap.of("partner", "p@example.org", "days", 30.0))
        // This is checked before idling: the change is only posted to the main looper, so the old
        // value is still in place here.
        assertEquals(0, settings.startDayOfFirstCycle)
        shadowOf(Looper.getMainLooper()).idle()
        // The expected map is a HashMap, so partnerExportData must hold a java.util.Map with the
        // same entries, with days still a Double.
        assertEquals(listOf("fahrenheit", "12h", false, true, 17, hashMapOf("partner" to "p@example.org", "days" to 30.0)),
                listOf(settings.temperatureUnit, settings.timeFormat, settings.showPrediction, settings.forceFertilityCurve,
                        settings.startDayOfFirstCycle, settings.partnerExportData))
        // The rest only log.
        eventReceiver.reloadData("de", JavaOnlyMap())
        eventReceiver.firstDayOfWeekChanged(true)
        eventReceiver.temperatureReminderTimeChanged("07:00")
        eventReceiver.temperatureReminderStateChanged(true)
        eventReceiver.reminderSyncTimeChanged("21:00")
        eventReceiver.reminderSyncStateChanged(false)
        eventReceiver.isWhichTabDoubleTapped(JavaOnlyMap.of("tab", 1))
    }

    @Test
    fun openBluetoothSettingsOpensTheAppDetailsPageOnlyWithAnActivity() {
        // No activity is attached yet, so this first call answers false.
        eventReceiver.openBluetoothSettings(callback)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // onHostResume makes the activity the context's current one, which the second call uses to
        // start the settings page.
        reactNative.context.onHostResume(activity)
        eventReceiver.openBluetoothSettings(callback)
        assertEquals(listOf(false, true), answers)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.action)
        // The data URI is the package scheme followed by the application's package name.
        assertEquals("package:cz.selvinix.daysyview", intent.dataString)
    }

    @Test
    fun getAppBuildDateResolvesTheFormattedDate() {
        eventReceiver.getAppBuildDate(reactNative.promise(answers))
        // The promise fake records the arguments of whichever method is called, so one element
        // means a single call with a single value.
        assertEquals(listOf("2021-10-05"), answers)
    }
}
