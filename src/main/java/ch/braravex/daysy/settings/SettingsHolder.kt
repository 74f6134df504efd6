package ch.braravex.daysy.settings

/**
 * Holds the app's settings, shared by the bridge's tasks and the chart.
 */
object SettingsHolder {
    /**
     * current() always returns this same instance, so every reader sees the tasks' writes.
     */
    private val settings = Settings()

    fun current() = settings
}

class Settings {
    var temperatureUnit: String? = null
    var timeFormat: String? = null
    var showPrediction = true
    var forceFertilityCurve = false
    var startDayOfFirstCycle = 0
    var partnerExportData: HashMap<String, Any?>? = null

    fun themeKey() = "default"
}
