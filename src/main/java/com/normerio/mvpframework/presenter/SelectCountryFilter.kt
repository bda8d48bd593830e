/*
 * Filters search results the same way AllCountryFilter filters full lists. It returns the input
 * unchanged when selectAll is true. Otherwise it keeps countries whose trimTelCode is in
 * telCodeList.
 */
package com.normerio.mvpframework.presenter

import com.normerio.been.CountryInfo

internal class SelectCountryFilter(private val selectAll: Boolean, private val presenter: CountryListPresenter) : (List<CountryInfo>) -> List<CountryInfo> {
  override fun invoke(countries: List<CountryInfo>): List<CountryInfo> {
    if (selectAll) {
      return countries
    }
    val result = ArrayList<CountryInfo>()
    for (countryInfo in countries) {
      // Matching is exact string equality, so a code must appear in telCodeList in the same form
      // as trimTelCode.
      if (presenter.telCodeList.contains(countryInfo.trimTelCode)) {
        result.add(countryInfo)
      }
    }
    return result
  }
}
