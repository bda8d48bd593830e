package com.normerio.init

/**
 * The flag drawable of a country, named by its lower-case ISO short name ("us", "gb", ...).
 * A country without its own flag drawable gets a plain map icon, so every row has a picture.
 */
object FlagResolver {

    @JvmStatic
    fun resolveFlag(shortName: String?): Int {
        if (shortName.isNullOrBlank()) return android.R.drawable.ic_dialog_map
        val app = PingMeApplication.mApp
        val id = app.resources.getIdentifier(shortName.trim().lowercase(), "drawable", app.packageName)
        return if (id != 0) id else android.R.drawable.ic_dialog_map
    }
}
