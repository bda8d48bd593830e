package com.normerio.init

/**
 * The flag drawable of a country, named by its lower-case ISO short name ("us", "gb", ...).
 * Returns 0 when there is no such drawable.
 */
object FlagResolver {

    @JvmStatic
    fun resolveFlag(shortName: String?): Int {
        if (shortName.isNullOrBlank()) return 0
        val app = PingMeApplication.mApp
        return app.resources.getIdentifier(shortName.trim().lowercase(), "drawable", app.packageName)
    }
}
