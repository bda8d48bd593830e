package com.normerio.greendao.manager

import java.util.Locale

/**
 * The country the device is in, as saved with the system info (or, before that, the locale's).
 */
object CountryHolder {

    class CurrentCountry(private val countryCode: String) {
        fun getCOUNTRYCODE(): String = countryCode
    }

    fun getCurrentCountry(): CurrentCountry {
        val saved = SystemInfoStore.loadSystemInfo().COUNTRYCODE
        return CurrentCountry(if (saved.isEmpty()) Locale.getDefault().country else saved)
    }
}
