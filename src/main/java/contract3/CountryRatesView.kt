/*
 * Declares a country rates callback on top of the showCountryInfo inherited from CountryInfoView.
 */
package contract3

import com.normerio.been.CountryRatesList

interface CountryRatesView : CountryInfoView {
    fun showCountryRates(result: CountryRatesList)
}
