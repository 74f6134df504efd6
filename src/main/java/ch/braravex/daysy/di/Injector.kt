package ch.braravex.daysy.di

object Injector {
    /**
     * One Preferences per process, read by DataEntryPagerAdapter on each bind.
     */
    val preferences = Preferences()
}

/**
 * Kept in memory for the life of the process.
 */
class Preferences {
    var screenMode: String = "light"
}
