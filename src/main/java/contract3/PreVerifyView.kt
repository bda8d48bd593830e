/*
 * Declares pre-verify, verify request and countdown callbacks on top of CountryInfoView, and
 * RequestVerifyView declares the same three.
 */
package contract3

import com.normerio.been.PreRequestToVerifyVO
import com.normerio.been.RequestToVerifyVO

interface PreVerifyView : CountryInfoView {
    fun showPreVerify(result: PreRequestToVerifyVO)
    fun showVerifyRequest(result: RequestToVerifyVO, fullPhone: String, method: Int)
    fun showCountdown(method: Int, countdown: Long)
}
