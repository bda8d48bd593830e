/*
 * Presenter for plan screens: each of the five request methods returns at once when no view is
 * attached; otherwise it calls dismissLoading on the view and hands a PlanRepository call to
 * activity.subscribeKeyed under its own key. The success and error callbacks both call showLoading
 * first, then pass the result to one view method or the error to onError. code and type are fixed
 * per instance and shared by getPlanList and subscribeMelteRex. The last four methods only forward
 * to the request methods under other names.
 */
package com.normerio.mvpframework.presenter

import com.normerio.base.BaseActivity
import com.normerio.base.BasePresenter
import com.normerio.been.ChangePlanListVo
import com.normerio.been.ChangePlanSucVO
import com.normerio.been.PlanListVO
import com.normerio.been.SubscribeVO
import com.normerio.mvpframework.model.PlanRepository
import contract3.PlanView

/**
 * code and type feed both plan listing and subscribing; telCode and number are used only by
 * subscribeMelteRex.
 */
class VirtualNumberPresenter(
    activity: BaseActivity,
    private val code: String,
    private val type: String,
    private val telCode: String,
    private val number: String
) : BasePresenter<PlanView>(activity) {
    private val model = PlanRepository()

    fun preChangePlan(virtualNumber:String,planId:String){
        // Without an attached view nothing is requested and neither loading call is made.
        if (!isViewAttached) return
        view?.dismissLoading()
        activity.subscribeKeyed(
            "preChangePlan",
            model.changePlan(virtualNumber,planId),
            { v: ChangePlanListVo -> view?.showLoading();view?.showChangePlans(v) },
            { e -> view?.showLoading();view?.onError(e) }
        )
    }

    fun subscribeMelteRex(planId: String){
        if (!isViewAttached) return
        view?.dismissLoading()
        activity.subscribeKeyed(
            "subMelteRex",
            model.subscribe(code,type,telCode,number,planId),
            { v: SubscribeVO -> view?.showLoading();view?.showSubscribeResult(v) },
            { e -> view?.showLoading();view?.onError(e) }
        )
    }

    /**
     * Inside this method type is the parameter, which shadows the constructor's type, so the
     * presenter's own type is not sent.
     */
    fun changePlan(virtualNumber:String,planId:String,type:String){
        if (!isViewAttached) return
        view?.dismissLoading()
        activity.subscribeKeyed(
            "changePlan",
            model.subscribePlan(virtualNumber,planId,type),
            { v: ChangePlanSucVO -> view?.showLoading();view?.showChangeSuccess(v) },
            { e -> view?.showLoading();view?.onError(e) }
        )
    }

    fun getManagePlanList(virtualNumber:String){
        if (!isViewAttached) return
        view?.dismissLoading()
        activity.subscribeKeyed(
            "getManagePlanList",
            model.getPlanList(virtualNumber),
            { v: PlanListVO -> view?.showLoading();view?.showPlans(v) },
            { e -> view?.showLoading();view?.onError(e) }
        )
    }

    /**
     * Lists plans by the constructor's code and type, not by a number.
     */
    fun getPlanList(){
        if (!isViewAttached) return
        view?.dismissLoading()
        activity.subscribeKeyed(
            "getPlanList",
            model.getPlanListByCode(code,type),
            { v: PlanListVO -> view?.showLoading();view?.showPlanList(v) },
            { e -> view?.showLoading();view?.onError(e) }
        )
    }

    // The names the older plan screens (ChoosePlanActivity4, ChoosePlanActivityChange) call.

    /** The plans of the owned number [phone] (telCode + number). */
    fun requestPlanList(phone: String) = getManagePlanList(phone)

    /** Asks which plans [virtualNumber] may change to; the answer goes to showChangePlans. */
    fun changePlan(virtualNumber: String, planId: String) = preChangePlan(virtualNumber, planId)

    /**
     * Three arguments select the three-parameter changePlan, which submits the change; the
     * two-parameter overload only asks for choices.
     */
    fun submitPlanChange(virtualNumber: String, planId: String, type: String) = changePlan(virtualNumber, planId, type)

    /** Subscribes this presenter's number (telCode + number, the same as [fullNumber]) to [planId]. */
    fun subscribe(fullNumber: String, planId: String) = subscribeMelteRex(planId)
}
