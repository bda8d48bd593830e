/*
 * Declares callbacks for a countdown for each method and for an email verification result.
 */
package contract3

import com.normerio.base.MvpView
import com.normerio.been.RequestToVerifyVO

interface RequestCodeView : MvpView {
    fun showCountdown(method: Int, countdown: Long)
    fun showVerifyEmail(result: RequestToVerifyVO, email: String)

}
