/*
 * Serves the number-management screens for any PlanAreaView subtype: it fetches plans, area codes
 * and the account's virtual numbers, switches call forwarding and voicemail, releases numbers and
 * reports registration state. Each action returns early when no view is attached, then passes a
 * model or domain observable to the activity's subscription with a success and an error callback.
 * A true result from the forwarding or voicemail switch also clears the other feature's flag in
 * GreenDaoManager. The one-line methods at the end only delegate under the names the screens call.
 */
package com.normerio.mvpframework.presenter

import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.normerio.base.BaseActivity
import com.normerio.base.BasePresenter
import com.normerio.greendao.manager.GreenDaoManager
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.model.MelteRexModel
import contract3.PlanAreaView
import io.reactivex.Observable

/**
 * The class is open and generic so that subclasses can bind a narrower PlanAreaView type.
 */
open class ManageNumberPresenter<T : PlanAreaView>(activity: BaseActivity) : BasePresenter<T>(activity) {

    private val model = MelteRexModel()


    fun getPlanList(virtualNumber: String, view: View) {
        if (!isViewAttached) {
            return
        }
        // this.view is needed because the parameter named view shadows the presenter's view
        // property. The parameter is handed back untouched in onPlanClick.
        this.view?.dismissLoading()
        activity.subscribeKeyed("getManagePlanList", model.getPlans(virtualNumber), {
            this.view?.showLoading()
            this.view?.onPlanClick(it, view)
        }, {
            this.view?.showLoading()
            this.view?.onError(it)
        })
    }

    fun getAreaCode() {

        if (!isViewAttached) {
            return
        }
        view?.dismissLoading()
        // Area codes come from the application-wide domain object, not from this presenter's
        // model.
        activity.subscribeKeyed("getAreaCode", PingMeApplication.instance.domain.getAreaCodes(), {
            view?.showLoading()
            view?.showAreaCodes(it)
        }, {
            view?.showLoading()
            view?.onError(it)
        })
    }


    fun  getMelteRexByAccount(showLoading: Boolean) {
        if (!isViewAttached) {
            return
        }
        view?.dismissLoading()
        activity.subscribeKeyed("getMelteRexByAccount", model.getVirtualPhones(), {
            view?.showAvailableNumbers(it)
            view?.showLoading()
        }, {
            view?.onError(it)
            view?.showLoading()
        })

    }

    fun openOrCloseNotify(forward: Boolean) {

        if (!isViewAttached) {
            return
        }
        view?.hideLoadingIfIdle()
        // The switch state is sent as 1 or 0, and the trailing true is passed on to
        // subscribeWithAutoReset. A true result clears a stored voicemail flag, so the local
        // forwarding and voicemail flags are not both left set.
        activity.subscribeWithAutoReset("openOrCloseNotify", model.setCallForward(if (forward) 1 else 0), {
            if (it) {
                if (GreenDaoManager.isVoiceMail()) {
                    GreenDaoManager.setVoiceMail(false)
                }
            }
            view?.showLoading()
            view?.setSelected(it)
        }, {
            view?.showLoading()
            view?.onError(it)
        }, true)
    }

    /**
     * 开启或关闭vm
     * @param voiceMail
     */
    fun openOrCloseVoiceMail(voiceMail: Boolean) {
        if (!isViewAttached) {
            return
        }
        view?.hideLoadingIfIdle()
        activity.subscribeWithAutoReset("key_open_or_close_voice_mail", model.setVoiceMail(if (voiceMail) 1 else 0), {
            // This mirrors openOrCloseNotify: a true result clears the stored forward-missed-call
            // tag, and setPlanEnabled receives the result.
            if (it) {
                if (GreenDaoManager.isForwardMissedCall()) {
                    GreenDaoManager.setForwardMissedCallTag(false)
                }

            }
            view?.showLoading()
            view?.setPlanEnabled(it)
        }, {
            view?.showLoading()
            view?.onError(it)
            LogUtils.e(it)
        }, true)
    }


    fun unSubMelteRex(telCode: String, phone: String) {

        if (!isViewAttached) {
            return
        }
        view?.dismissLoading()
        // On success the returned owned numbers are passed to showOwnedNumbers.
        activity.subscribeKeyed("unSubMelteRex", model.unsubscribeMelteRex(telCode, phone), {
            view?.showOwnedNumbers(it)
        }, {
            view?.showLoading()
            view?.onError(it)
        })

    }


    /**
     * 检测是否注销
     */
    fun checkRegisterManageNumber() {
        if (!isViewAttached) {
            return
        }
        // Wraps the current isRegistered value in an observable that emits it once, so the check
        // goes through the same keyed subscription. The emitted value then sets the loading
        // visibility.
        activity.subscribeKeyed("checkRegister_ManageNumber", Observable.create<Boolean> { o->
            o.onNext(PingMeApplication.instance.userSessionManager.isRegistered)
        }, {
            view?.setLoadingVisible(it)
        }, {
            LogUtils.e(it)
        })
    }

    // The names the number screens (ManagerNumberActivity, ManagerVirtualNumberActivity,
    // MelteRexListPresenter) call.

    fun loadVirtualPhones(showLoading: Boolean) = getMelteRexByAccount(showLoading)

    /**
     * These aliases delegate unchanged, so any change in behaviour belongs in the underlying
     * methods.
     */
    fun switchNotify(forward: Boolean) = openOrCloseNotify(forward)

    fun switchVoiceMail(voiceMail: Boolean) = openOrCloseVoiceMail(voiceMail)

    /** Releases (unsubscribes) the number; the owned numbers come back to the view. */
    fun releaseNumber(telCode: String, phone: String) = unSubMelteRex(telCode, phone)

    /** The number confirmed in the list's release dialog (U8) is released. */
    fun selectPhoneNumber(telCode: String, phone: String) = unSubMelteRex(telCode, phone)

    /** The plans [virtualNumber] may change to, handed back with the clicked [view]. */
    fun changePlan(virtualNumber: String, view: View) = getPlanList(virtualNumber, view)
}
