/*
 * Declares the same two members as PhoneVerifyView: a phone verification check that returns a
 * Boolean and a subscribe status callback.
 */
package contract3

import com.normerio.base.MvpView
import com.normerio.been.SubscribeVO
import com.normerio.been.VerificationPhoneVO

/**
 * 校验订阅状况
 */
interface VerificationView : MvpView {
    fun checkVerificationPhone(result: VerificationPhoneVO): Boolean
    fun showSubscribeStatus(result: SubscribeVO)
}
