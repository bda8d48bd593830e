/*
 * Loads verification phone records and per-record subscription history from a
 * VerificationHistoryRepository, hands each result to a PhoneVerifyView, and calls showLoading
 * once each request ends.
 */
package com.normerio.mvpframework.presenter

import com.normerio.base.BaseActivity
import com.normerio.base.BasePresenter
import com.normerio.been.VerificationPhone
import com.normerio.mvpframework.model.VerificationHistoryRepository
import contract3.PhoneVerifyView

class PhoneVerificationPresenter(mActivity: BaseActivity) : BasePresenter<PhoneVerifyView>(mActivity) {

    private val model = VerificationHistoryRepository()

    fun requestVerificationData(ym: String, nextPage: String) {
        if (!isViewAttached) return
        // showLoading runs only when checkVerificationPhone returns true; with a null view the
        // left side is null, null == true is false, so it is skipped.
        activity.subscribeKeyed("getVerificationData", model.getVerificationPhones(ym, nextPage), {
            if (view?.checkVerificationPhone(it) == true) {
                view?.showLoading()
            }
        }, {
            view?.showLoading()
            view?.onError(it)
        })
    }

    fun resubscribeVerificationCode(vo: VerificationPhone) {
        // The history lookup uses the record's _id and date.
        activity.subscribeKeyed("reSubVerificationCodePhone",
                model.getSubscribeHistory(vo._id, vo.date), {
            view?.showSubscribeStatus(it)
            view?.showLoading()
        }, {
            view?.showLoading()
            view?.onError(it)
        })
    }
}
