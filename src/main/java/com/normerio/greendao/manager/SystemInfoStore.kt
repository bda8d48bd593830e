/*
 * Persists a UserSystemInfo snapshot in the private "_user_system_info" SharedPreferences file and
 * rebuilds it from there on demand. saveSystemInfo writes every field under a fixed key, then logs
 * and calls RetrofitClient.refresh. loadSystemInfo reads the same keys back into a new object, and
 * the six accessors at the bottom all delegate to it. The key strings in both methods must match
 * one for one.
 */
package com.normerio.greendao.manager

import android.content.Context
import com.normerio.been.UserSystemInfo
import com.normerio.init.PingMeApplication
import com.normerio.network.RetrofitClient
import logging.Logger

class SystemInfoStore {

    companion object {
        fun saveSystemInfo(systemInfo: UserSystemInfo) {
            val sp =
                PingMeApplication.getInstance().getSharedPreferences("_user_system_info", Context.MODE_PRIVATE)
            val edit = sp.edit()
            edit.putString("_APP_VERSION", systemInfo.APP_VERSION)
            edit.putString("_MODEL", systemInfo.MODEL)
            edit.putString("_PLATFORM", systemInfo.PLATFORM)
            edit.putString("_SYSTEM_VERSION", systemInfo.SYSTEM_VERSION)
            edit.putString("_UNIQUE_DEVICE_ID", systemInfo.UNIQUE_DEVICE_ID)
            edit.putString("_ANDROID_ID", systemInfo.ANDROID_ID)
            edit.putString("_WLAN_MAC", systemInfo.WLAN_MAC)
            edit.putString("_BT_MAC", systemInfo.BT_MAC)
            edit.putString("_IMEI", systemInfo.IMEI)
            edit.putString("_CLIENT_NAME", systemInfo.CLIENT_NAME)
            edit.putString("_LANGUAGE_CODE", systemInfo.LANGUAGECODE)
            edit.putString("_COUNTRY_CODE", systemInfo.COUNTRYCODE)
            // DEFAULT_INDEX is the only Int field; loadSystemInfo reads it back with -1 as the
            // default for a missing key.
            edit.putInt("_DEFAULT_INDEX", systemInfo.DEFAULT_INDEX)
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so the refresh below already sees the new values.
            edit.apply()
            Logger.i("system", systemInfo.toString())
            RetrofitClient.refresh()
        }


        /**
         * Builds a fresh object on every call, so changing the returned instance does not change
         * what is stored unless it is passed back to saveSystemInfo.
         */
        fun loadSystemInfo(): UserSystemInfo {
            val usi = UserSystemInfo()
            val sp =
                PingMeApplication.getInstance().getSharedPreferences("_user_system_info", Context.MODE_PRIVATE)
            // getString returns the non-null "" default for a missing key, so the !! only guards
            // against a null stored under an existing key.
            usi.APP_VERSION = (sp.getString("_APP_VERSION", "")!!)
            usi.MODEL=(sp.getString("_MODEL", "")!!)
            usi.PLATFORM=(sp.getString("_PLATFORM", "")!!)
            usi.SYSTEM_VERSION=(sp.getString("_SYSTEM_VERSION", "")!!)
            usi.UNIQUE_DEVICE_ID=(sp.getString("_UNIQUE_DEVICE_ID", "")!!)
            usi.ANDROID_ID=(sp.getString("_ANDROID_ID", "")!!)
            usi.WLAN_MAC=(sp.getString("_WLAN_MAC", "")!!)
            usi.BT_MAC=(sp.getString("_BT_MAC", "")!!)
            usi.IMEI=(sp.getString("_IMEI", "")!!)
            usi.CLIENT_NAME=(sp.getString("_CLIENT_NAME", "")!!)
            usi.LANGUAGECODE=(sp.getString("_LANGUAGE_CODE", "")!!)
            usi.COUNTRYCODE=(sp.getString("_COUNTRY_CODE", "")!!)
            // -1 means the index was never saved.
            usi.DEFAULT_INDEX=(sp.getInt("_DEFAULT_INDEX", -1))
            return usi;
        }

        // Other names callers read the saved system info under.
        fun getSystemInfo(): UserSystemInfo = loadSystemInfo()
        /**
         * Each of these reads the preferences again and returns a new object, not a cached one.
         */
        fun get(): UserSystemInfo = loadSystemInfo()
        fun getInstance(): UserSystemInfo = loadSystemInfo()
        fun getUserSystemInfo(): UserSystemInfo = loadSystemInfo()
        val instance: UserSystemInfo @JvmName("instanceValue") get() = loadSystemInfo()
        val userSystemInfo: UserSystemInfo @JvmName("userSystemInfoValue") get() = loadSystemInfo()
    }
}
