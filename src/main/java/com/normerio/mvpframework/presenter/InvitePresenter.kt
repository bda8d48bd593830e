/*
 * Loads invite info and the user's invite code, and shares an invite built from a SuperTextView.
 * Every result goes to InviteInfoView. Each method returns at once when no view is attached, then
 * subscribes through the activity under its own key. loadMyInviteCode and saveInviteView call
 * dismissLoading before the request, and call showLoading once it succeeds or fails.
 */
package com.normerio.mvpframework.presenter

import com.coorchice.library.SuperTextView
import com.normerio.base.BaseActivity
import com.normerio.base.BasePresenter
import com.normerio.mvpframework.model.InviteShareModel
import contract3.InviteInfoView

class InvitePresenter(activity: BaseActivity) : BasePresenter<InviteInfoView>(activity) {

    val inviteRepository = InviteShareModel()

    /**
     * Unlike the other two methods, this one touches no loading state, so only the info or the
     * error reaches the view.
     */
    fun loadInviteInfo() {
        if (!isViewAttached) return
        val observable = inviteRepository.getInviteInfo()
        activity.subscribeKeyed("getInviteInfo", observable,
                { view?.showInviteInfo(it) },
                { t ->
                    view?.onError(t)
                }
        )
    }

    fun loadMyInviteCode() {
        if (!isViewAttached) return
        view?.dismissLoading()
        val observable = inviteRepository.getInviteCode()
        activity.subscribeKeyed("getMyInviteCode", observable,
                { inviteCode ->
                    view?.showLoading()
                    view?.showInviteCodeResult(inviteCode)
                },
                { t ->
                    view?.showLoading()
                    view?.onError(t)
                }
        )
    }

    fun saveInviteView(view: SuperTextView) {
        if (!isViewAttached) return
        this.view?.dismissLoading()
        // The GIF is fetched first, and shareInvite runs only after it arrives, receiving both the
        // GIF and the SuperTextView. Its result is what openIntent receives. A failure in either
        // step ends in onError.
        val observable = inviteRepository.getInviteGif().flatMap { inviteRepository.shareInvite(view, it) }

        activity.subscribeKeyed("saveInviteView", observable,
                {
                    this.view?.showLoading()
                    this.view?.openIntent(it)
                },
                { t ->
                    this.view?.showLoading()
                    this.view?.onError(t)
                }
        )
    }
}
