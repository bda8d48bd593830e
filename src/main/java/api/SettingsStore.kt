package api

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's named settings (SIP audio options and the like), kept in the application's default
 * preferences file. A setting never written reads as false or null.
 */
object SettingsStore {

    private fun preferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun getBoolean(context: Context, name: String): Boolean {
        return preferences(context).getBoolean(name, false)
    }

    @JvmStatic
    fun getString(context: Context, name: String): String? {
        return preferences(context).getString(name, null)
    }
}
