/*
 * Declares the base callback for views that display a CountryInfo, which ChatView,
 * CountryRatesView and other views extend.
 */
package contract3

import com.normerio.base.MvpView
import com.normerio.been.CountryInfo

interface CountryInfoView : MvpView {
    fun showCountryInfo(result: CountryInfo)
}
