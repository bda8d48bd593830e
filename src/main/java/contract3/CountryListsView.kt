/*
 * Declares callbacks for the full country list and for country search results.
 */
package contract3

import com.normerio.base.MvpView
import com.normerio.been.CountryInfo

interface CountryListsView : MvpView {
    fun showCountries(result: List<CountryInfo>)
    fun showSearchCountries(result: List<CountryInfo>)
}
