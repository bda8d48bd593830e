/*
 * Connects an InviteView to InviteModel: each method returns early when no view is attached;
 * otherwise it passes a model source to the activity's subscribeKeyed under a fixed key and sends
 * the result or error back to the view.
 */
package com.normerio.mvpframework.presenter

import com.normerio.base.BaseActivity
import com.normerio.base.BasePresenter
import com.normerio.mvpframework.model.InviteModel
import contract3.InviteView

class InvitePresenter2(activity: BaseActivity) : BasePresenter<InviteView>(activity) {
    private val model: InviteModel = InviteModel()

    fun fetchBonusTips() {
        if (!isViewAttached) return
        activity.subscribeKeyed("getBonusTips",
                model.getInviterTip(), {
            view?.showInviteCode(it)
        }, {
            view?.onError(it)
        })
    }

    fun setInviter(inviteCode: String) {
        if (!isViewAttached) return
        view?.dismissLoading()
        // On failure, the view still gets showInviteDone before onError.
        activity.subscribeKeyed("setInviter",
                model.submitInviteCode(inviteCode), {
            view?.showLoading()
            view?.showInviteSettings(it)
        }, {
            view?.showLoading()
            view?.showInviteDone()
            view?.onError(it)
        })
    }
}
