/*
 * Loads the full country list or search results from CountryRepository and narrows them to the
 * codes in telCodeList before the view sees them. Both loads derive selectAll the same way, map
 * the result through a filter and subscribe under a fixed key. Full lists go to showCountries and
 * search results go to showSearchCountries. Errors are only logged, so the view keeps whatever it
 * last showed.
 */
package com.normerio.mvpframework.presenter

import com.normerio.base.BaseActivity
import com.normerio.base.BasePresenter
import com.normerio.been.CountryInfo
import com.normerio.mvpframework.model.CountryRepository
import contract3.CountryListsView
import logging.Logger

class CountryListPresenter(
  activity: BaseActivity,
  internal val telCodeList: ArrayList<String>
) : BasePresenter<CountryListsView>(activity) {

  private val countryModel = CountryRepository()

  private val currentView: CountryListsView?
    get() = view

  fun loadAllCountries() {

    if (!isViewAttached)
      return

    // For example, ["all"] gives true. ["all", "44"] gives false, and an empty list also gives
    // false, so with an empty list every country is filtered out.
    val selectAll = telCodeList.size == 1 && telCodeList[0] == "all"

    activity.subscribeKeyed(
        "getAllCountryList",
        countryModel.getCountries(selectAll)
            .map(AllCountryFilter(selectAll, this)),
        this::consumeAllCountries,
        this::logAllError
    )

  }

  fun searchCountries(q: String) {

    if (!isViewAttached)
      return

    // Same rule as in loadAllCountries, so a search and a full load filter alike.
    val selectAll = telCodeList.size == 1 && telCodeList[0] == "all"

    activity.subscribeKeyed(
        "selectCountryList",
        countryModel.searchCountries(q)
            .map(SelectCountryFilter(selectAll, this)),
        this::consumeSelectedCountries,
        this::logSelectError
    )
  }

  private fun consumeAllCountries(countries: List<CountryInfo>) {
    currentView?.showCountries(countries)
  }

  private fun logAllError(throwable: Throwable) {
    Logger.e(throwable)
  }

  private fun consumeSelectedCountries(countries: List<CountryInfo>) {
    currentView?.showSearchCountries(countries)
  }

  private fun logSelectError(throwable: Throwable) {
    Logger.e(throwable)
  }
}
