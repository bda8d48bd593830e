/*
 * Sends the inherited model's requests through the activity's keyed subscription. A month load
 * passes its result to the view's checkVerificationPhone, and a resubscribe uses a
 * VerificationPhone's _id and date. On any error, showLoading runs before onError.
 */
package com.normerio.mvpframework.presenter

import com.normerio.base.BaseActivity
import com.normerio.been.VerificationPhone
import io.reactivex.functions.Consumer

/**
 * description：验证码Presenter
 * <br/>
 */
class VerificationPresenter(activity: BaseActivity) : ModelPresenter(activity) {

    override fun loadMonth(ym: String, nextPage: String) {
        if (!isViewAttached)
            return
        activity.subscribeKeyed("getData", model.loadMonth(ym, nextPage), Consumer {
            // showLoading runs only when the check returns true; a false result or a null view
            // skips it.
            if (getView()?.checkVerificationPhone(it) == true)
                getView()?.showLoading()
        }, Consumer { t ->
            getView()?.showLoading()
            getView()?.onError(t)
        })
    }


    /**
     * No isViewAttached guard here; the null-safe calls skip view updates when getView returns
     * null.
     */
    fun reSubscribe(vo: VerificationPhone) {
        activity.subscribeKeyed("reSubVerificationCodePhone", model.reSubscribe(vo._id, vo.date), Consumer {
            getView()?.showSubscribeStatus(it)
            getView()?.showLoading()
        }, Consumer { t ->
            getView()?.showLoading()
            getView()?.onError(t)
        })
    }
}
