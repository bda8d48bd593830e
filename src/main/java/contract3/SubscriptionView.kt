/*
 * Declares a subscription check that returns a Boolean and a subscribe callback, the same two
 * members that PaymentView declares.
 */
package contract3

import com.normerio.base.MvpView
import com.normerio.been.SubscribeVO
import com.normerio.been.SubscriptionVO

/**
 * 订阅接口
 */
interface SubscriptionView : MvpView {
    fun checkSubscription(result: SubscriptionVO): Boolean
    fun showSubscribe(result: SubscribeVO)
}
