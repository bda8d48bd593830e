/*
 * Loads subscription pages and re-subscribes an entry through the model supplied by
 * ModelBackedPresenter. A loaded page goes to checkSubscription, and showLoading runs only when
 * that returns true. reSubscribe builds a dial number from telCode and phone. It shows the result
 * with showSubscribe, while errors go to onError after showLoading.
 */
package com.normerio.mvpframework.presenter

import com.normerio.base.BaseActivity
import com.normerio.been.SubscribeVO
import com.normerio.been.Subscription
import com.normerio.been.SubscriptionVO
import contract3.PaymentView

class SubscriptionHistoryListPresenter(activity: BaseActivity) : ModelBackedPresenter(activity) {

  private val currentView: PaymentView?
    get() = view

  override fun loadDatePage(date: String, pageNo: Int) {

    if (!isViewAttached)
      return

    activity.subscribeKeyed(
        "getData",
        model.loadSubscriptions(date, pageNo),
        this::consumeSubscriptions,
        this::onDataError
    )
  }

  /**
   * Has no attached-view check, unlike loadDatePage, so the request starts even without a view.
   */
  fun reSubscribe(vo: Subscription) {

    // replace removes every "+" in the code; for example, telCode "+44" with phone "7700" gives
    // "44" and the number "447700".
    val telCode = vo.telCode.replace("+", "")
    val phone = vo.phone

    currentView?.dismissLoading()

    activity.subscribeKeyed(
        "reSubMelteRex",
        model.subscribeMelteRex(vo._id, vo.date, "$telCode$phone", telCode),
        this::consumeResubscribe,
        this::onResubscribeError,
        100023
    )
  }

  private fun consumeSubscriptions(subscriptionVO: SubscriptionVO) {
    // Comparing with true means that both a null view and a false result skip showLoading.
    if (currentView?.checkSubscription(subscriptionVO) == true) {
      currentView?.showLoading()
    }
  }

  private fun onDataError(throwable: Throwable) {
    currentView?.showLoading()
    currentView?.onError(throwable)
  }

  private fun consumeResubscribe(subscribeVO: SubscribeVO) {
    // Here showSubscribe runs before showLoading, the reverse of the error path.
    currentView?.showSubscribe(subscribeVO)
    currentView?.showLoading()
  }

  private fun onResubscribeError(throwable: Throwable) {
    currentView?.showLoading()
    currentView?.onError(throwable)
  }
}
