/*
 * Callbacks for rates visibility, loaded rate data and refresh requests.
 */
package com.normerio.ui.fragment

import com.normerio.been.QRatesVO

interface RatesView {

    fun setShowing(show: Boolean)

    fun onRatesLoaded(q: QRatesVO)

    fun refreshRates(callImmediately: Boolean)

    val isRatesVisible: Boolean
}
