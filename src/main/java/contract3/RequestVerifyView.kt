/*
 * Declares verification callbacks for pre-verify, requests, errors, countdowns, config and email,
 * on top of CountryInfoView.
 */
package contract3

import com.normerio.been.ConfigVO
import com.normerio.been.PreRequestToVerifyVO
import com.normerio.been.RequestToVerifyVO

interface RequestVerifyView : CountryInfoView {
    fun showPreVerify(result: PreRequestToVerifyVO)
    /**
     * showConfig and showError have empty defaults, so an implementer may leave config and errors
     * unhandled.
     */
    fun showConfig(vo: ConfigVO) {}
    fun showVerifyRequest(result: RequestToVerifyVO, fullPhone: String, method: Int)
    /**
     * A verification error arrives with its result object and a separate detail message.
     */
    fun showVerifyError(vo: RequestToVerifyVO, detailMessage:String)
    fun showCountdown(method: Int, countdown: Long)
    fun showError(it: Throwable){}
    fun showVerifyEmail(result: RequestToVerifyVO, email: String)
}
