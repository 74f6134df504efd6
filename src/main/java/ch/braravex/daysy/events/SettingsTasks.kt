/*
 * Six Runnables, each holding one value from the bridge and writing it into the single settings
 * object of SettingsHolder when run. Whatever reads those settings afterwards sees the new value.
 */
package ch.braravex.daysy.events

import ch.braravex.daysy.settings.SettingsHolder
import com.facebook.react.bridge.ReadableMap

/**
 * EventReceiver's tasks, run on the UI thread: each stores its value in the app's settings.
 */
class TemperatureUnitChangedTask(private val temperatureUnit: String?) : Runnable {
    override fun run() {
        // A null unit is stored as given and replaces any earlier unit.
        SettingsHolder.current().temperatureUnit = temperatureUnit
    }
}

class TimeFormatChangedTask(private val timeFormat: String?) : Runnable {
    override fun run() {
        SettingsHolder.current().timeFormat = timeFormat
    }
}

class ShowPredictionChangedTask(private val showPrediction: Boolean) : Runnable {
    override fun run() {
        SettingsHolder.current().showPrediction = showPrediction
    }
}

class TemperatureCurveSettingTask(private val forceFertilityCurve: Boolean) : Runnable {
    override fun run() {
        SettingsHolder.current().forceFertilityCurve = forceFertilityCurve
    }
}

class StartDayOfFirstCycleTask(private val startDayOfFirstCycle: Int) : Runnable {
    override fun run() {
        SettingsHolder.current().startDayOfFirstCycle = startDayOfFirstCycle
    }
}

class PartnerExportDataTask(private val partnerExportData: ReadableMap) : Runnable {
    override fun run() {
        // The ReadableMap is converted to a HashMap when the task runs, not when it is created.
        SettingsHolder.current().partnerExportData = partnerExportData.toHashMap()
    }
}
