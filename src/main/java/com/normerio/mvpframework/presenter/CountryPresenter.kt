/*
 * Loads country info and country rates through CountryModel for a CountryRatesView, each via
 * activity.subscribeKeyed and only while a view is attached. Rate loads call dismissLoading before
 * the request and showLoading after either outcome. Errors from every load are logged through
 * Logger and not shown to the view.
 */
package com.normerio.mvpframework.presenter

import com.normerio.base.BaseActivity
import com.normerio.base.BasePresenter
import com.normerio.been.CountryInfo
import com.normerio.been.CountryRatesList
import com.normerio.mvpframework.model.CountryModel
import contract3.CountryRatesView
import logging.Logger

class CountryPresenter(activity: BaseActivity) : BasePresenter<CountryRatesView>(activity) {
    private val model = CountryModel()

    fun loadCountryInfo(){
        if (!isViewAttached) return
        // This load makes no loading calls, and a failure is only logged.
        activity.subscribeKeyed("getCountryInfo", model.getCountryInfo(), { v -> showCountryInfo(v) }, { e -> logError(e) })
    }
    private fun showCountryInfo(v: CountryInfo) {
        view?.showCountryInfo(v)
    }
    private fun logError(e: Throwable?) {
        Logger.e(e)
    }

    fun loadCountryRates(country : CountryInfo,pageNo : Int){
        if (!isViewAttached) return
        view?.dismissLoading()
        activity.subscribeKeyed("getCountryRates", model.getCountryRates(country,pageNo),
                                { v -> showCountryRates(v) },                
                                { e -> handleCountryRatesError(e) })
    }
    private fun showCountryRates(v: CountryRatesList) {
        view?.showCountryRates(v)
        view?.showLoading()
    }
    /**
     * The view gets no error, only showLoading, so the failure appears only in the log.
     */
    private fun handleCountryRatesError(e: Throwable?) {
        logError(e)
        view?.showLoading()
    }

    fun loadCountryRatesByPrefix(p:String,pageNo: Int){
        if (!isViewAttached) return
        view?.dismissLoading()
        // Uses the same key as loadCountryRates, but looks rates up by the query p instead of a
        // CountryInfo.
        activity.subscribeKeyed("getCountryRates", model.getRatesByQuery(p,pageNo),
            { v -> showPrefixRates(v) }, { e -> handlePrefixRatesError(e) })
    }
    private fun showPrefixRates(v: CountryRatesList) {
        view?.showCountryRates(v)
        view?.showLoading()
    }
    private fun handlePrefixRatesError(e: Throwable?) {
        logError(e)
        view?.showLoading()
    }
}
