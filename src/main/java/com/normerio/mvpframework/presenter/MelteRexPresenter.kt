/*
 * Drives a VirtualNumberView from an AppPhoneRepository. Each of the four methods checks that the
 * view is attached, calls dismissLoading, then starts a keyed subscription on the activity. Its
 * callbacks update the view and call showLoading on both success and failure. Every view call is a
 * safe call, so a view that becomes null before a callback gets none of its updates.
 */
package com.normerio.mvpframework.presenter

import com.normerio.base.BaseActivity
import com.normerio.mvpframework.model.AppPhoneRepository
import contract3.VirtualNumberView

class MelteRexPresenter(activity: BaseActivity) : ManageNumberPresenter<VirtualNumberView>(activity) {
    /**
     * This repository serves all four requests in this class.
     */
    private val model2: AppPhoneRepository = AppPhoneRepository()

    fun fetchAppList() {
        if (!isViewAttached) return
        view?.dismissLoading()
        activity.subscribeKeyed("getAppListByAccount",
                model2.getAppList(), {
            view?.showAppNumbers(it)
            view?.showLoading()
        }, {
            view?.onError(it)
            view?.showLoading()
        })
    }

    fun fetchCodeNumberList(app: String) {
        if (!isViewAttached) return
        view?.dismissLoading()
        activity.subscribeKeyed("getCodeNumberListByAccount",
                model2.getMelteRexList(app), {
            view?.showNumbers(it)
            view?.showLoading()
        }, {
            view?.onError(it)
            view?.showLoading()
        })
    }

    fun subscribeVerificationCode(app: String, number: String) {
        if (!isViewAttached) return
        view?.dismissLoading()
        // On success, hideNumbers is called and the result itself is not passed to the view.
        activity.subscribeKeyed("subVerificationCodePhone",
                model2.requestVerificationCode(app, number), {
            view?.hideNumbers()
            view?.showLoading()
        }, {
            view?.showLoading()
            view?.onError(it)
        })
    }

    fun unsubscribeVerificationCode(app: String, number: String) {
        if (!isViewAttached) return
        view?.dismissLoading()
        // Sends the request through resendVerificationCode; on success, the view switches to its
        // empty-numbers state without receiving the result.
        activity.subscribeKeyed("unSubVerificationCodePhone",
                model2.resendVerificationCode(app, number), {
            view?.showEmptyNumbers()
            view?.showLoading()
        }, {
            view?.showLoading()
            view?.onError(it)
        })
    }
}
