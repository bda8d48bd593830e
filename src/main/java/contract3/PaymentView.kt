/*
 * Declares payment screen callbacks that remove or select items by position, show a subscribe
 * result and check several kinds of results.
 */
package contract3

import com.normerio.base.MvpView
import com.normerio.been.CallListVO
import com.normerio.been.NormalSmsListVO
import com.normerio.been.PaymentListVO
import com.normerio.been.SubscribeVO
import com.normerio.been.SubscriptionVO

interface PaymentView : MvpView {
    fun removeItem(position: Int)
    fun selectItem(position: Int)
    /**
     * Unlike the show methods, each check method returns a Boolean to its caller, so the view's
     * answer can steer what the caller does next.
     */
    fun checkPayment(result: PaymentListVO): Boolean
    fun checkSms(result: NormalSmsListVO): Boolean
    fun checkSubscription(result: SubscriptionVO): Boolean
    fun showSubscribe(result: SubscribeVO)
    fun checkCallList(result: CallListVO): Boolean
}
