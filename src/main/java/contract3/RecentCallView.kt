/*
 * Declares recent call callbacks for rates, recent entries, the dialed number, matched contacts
 * and a call target, and inherits showCountryInfo.
 */
package contract3

import com.normerio.been.QRatesVO
import com.normerio.greendao.entry.ContactVO
import com.normerio.greendao.entry.RecentVO

interface RecentCallView : CountryInfoView {
    /**
     * The rates arrive together with the number and the callImmediately flag given for them.
     */
    fun showRates(result: QRatesVO, number: String, callImmediately: Boolean)
    fun showRecent(result: RecentVO)
    fun showDialedNumber(result: String)
    fun showRecents(result: List<RecentVO>)
    fun showMatchedContacts(result: List<ContactVO>)
    fun showCallTarget(telCode: String, phone: String)
}
