/*
 * Builds rate-list requests for the server, either by a selected country or by a free text query,
 * each paged with pageNo.
 */
package com.normerio.mvpframework.model

import com.normerio.been.CountryInfo
import com.normerio.been.CountryRatesList
import com.normerio.init.PingMeApplication
import contract3.CountryListView
import io.reactivex.Observable
import common.CharUtils
import java.util.Locale

class CountryModel : CountryListView {

    fun getCountryRates(country: CountryInfo, pageNo: Int): Observable<CountryRatesList> {
        // In a CJK locale the app's resources are switched to en-US just long enough to read the
        // country's English name. The previous locale is then put back, so the request carries the
        // English name.
        var countryName = if (CharUtils.isCjkLocale()) {
            val mApp = PingMeApplication.getInstance()
            val res = mApp.packageManager.getResourcesForApplication(mApp.packageName)
            val conf = res.configuration
            val defLocale = conf.locale
            conf.locale = Locale("en", "US")
            res.updateConfiguration(conf, null)
            val englishName = res.getString(country.nameRes)
            conf.locale = defLocale
            res.updateConfiguration(conf, null)
            englishName
        } else {
            country.name
        }
        // The first argument has the form telCode-name, e.g. 44-United Kingdom, sent with 0 and
        // the short name. getRatesByQuery instead sends 1 and an empty short name.
        return PingMeApplication.getInstance().domain.fetchCountryRates(country.trimTelCode + "-" + countryName, pageNo, 0, country.shortName)
    }

    fun getRatesByQuery(query: String, pageNo: Int): Observable<CountryRatesList> {
        return PingMeApplication.getInstance().domain.fetchCountryRates(query, pageNo, 1, "")
    }

}
