/*
 * Declares a phone verification check that returns a Boolean and a subscribe status callback, the
 * same two members as VerificationView.
 */
package contract3

import com.normerio.base.MvpView
import com.normerio.been.SubscribeVO
import com.normerio.been.VerificationPhoneVO

/**
 * 校验订阅状况
 */
interface PhoneVerifyView : MvpView {
    fun checkVerificationPhone(result: VerificationPhoneVO): Boolean
    fun showSubscribeStatus(result: SubscribeVO)
}
