/*
 * Acts as a React Native bridge module, registered as "RNEventReceiver", that receives settings
 * and state changes from JavaScript. Some methods only pass a string built from their arguments to
 * a_2.a. Others wrap their value in a task object and post it to the UI thread. Two methods answer
 * JavaScript: openBluetoothSettings through a Callback and getAppBuildDate through a Promise.
 */
package ch.braravex.daysy.events

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.text.format.DateFormat
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.UiThreadUtil
import f.a.a_2
import java.util.Date

@Suppress("unused", "UNUSED_PARAMETER")
class EventReceiver(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    companion object {
        private const val REACT_CLASS: String = "RNEventReceiver"
    }

    override fun getName(): String {
        // JavaScript looks the module up by this name, so it has to match the name used there.
        return REACT_CLASS
    }

    @ReactMethod
    fun reloadData(language: String?, cycleData: ReadableMap?) {
        // Only hands a string with both arguments to a_2.a; the other methods that build such a
        // string do nothing more.
        a_2.a("reloadData: $language, $cycleData")
    }

    @ReactMethod
    fun temperatureUnitChanged(isoLanguage: String?) {
        // The bridge call returns before the posted task runs on the UI thread.
        UiThreadUtil.runOnUiThread(TemperatureUnitChangedTask(isoLanguage))
    }

    @ReactMethod
    fun timeFormatChanged(timeFormat: String?) {
        UiThreadUtil.runOnUiThread(TimeFormatChangedTask(timeFormat))
    }

    @ReactMethod
    fun firstDayOfWeekChanged(isMonday: Boolean?) {
        a_2.a("firstDayOfWeekChanged: $isMonday")
    }

    @ReactMethod
    fun temperatureReminderTimeChanged(reminderTime: String?) {
        a_2.a("temperatureReminderTimeChanged: $reminderTime")
    }

    @ReactMethod
    fun temperatureReminderStateChanged(isEnabled: Boolean?) {
        a_2.a("temperatureReminderStateChanged: $isEnabled")
    }

    @ReactMethod
    fun reminderSyncTimeChanged(reminderTime: String?) {
        a_2.a("reminderSyncTimeChanged: $reminderTime")
    }

    @ReactMethod
    fun reminderSyncStateChanged(isEnabled: Boolean?) {
        a_2.a("reminderSyncStateChanged: $isEnabled")
    }

    @ReactMethod
    fun isWhichTabDoubleTapped(data: ReadableMap?) {
        a_2.a("isWhichTabDoubleTapped: $data")
    }

    @ReactMethod
    fun showPredictionChanged(showPrediction: Boolean) {
        UiThreadUtil.runOnUiThread(ShowPredictionChangedTask(showPrediction))
    }

    @ReactMethod
    fun setTemperatureCurveSetting(forceFertilityCurve: Boolean) {
        UiThreadUtil.runOnUiThread(TemperatureCurveSettingTask(forceFertilityCurve))
    }

    @ReactMethod
    fun setStartDayOfFirstCycle(startDayOfFirstCycle: Int) {
        UiThreadUtil.runOnUiThread(StartDayOfFirstCycleTask(startDayOfFirstCycle))
    }

    @ReactMethod
    fun openBluetoothSettings(callback: Callback) {
        // With no current activity the callback gets false and no screen is opened.
        val activity = currentActivity ?: run {
            callback(false)

            return
        }

        try {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            // The package URI points the settings screen at this app's own details page.
            intent.data = Uri.parse("package:${reactApplicationContext.packageName}")
            activity.startActivity(intent)
            callback(true)
        } catch (e: Exception) {
            // The callback thus receives false, true or the exception message, a String that may
            // be null.
            callback(e.message)
        }
    }

    @ReactMethod
    fun getAppBuildDate(promise: Promise) {
        try {
            // The timestamp is fixed, so every call resolves the same string.
            val appBuildDate = Date(1633437192604L)

            // Formatted as yyyy-MM-dd in the device's default time zone.
            promise.resolve(DateFormat.format("yyyy-MM-dd", appBuildDate).toString())
        } catch (e: Exception) {
            promise.reject(e)
        }
    }

    @ReactMethod
    fun partnerExportData(partnerExportData: ReadableMap) {
        // The map is passed to the task as received, without being read here.
        UiThreadUtil.runOnUiThread(PartnerExportDataTask(partnerExportData))
    }
}
