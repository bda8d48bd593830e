/*
 * Presenter that loads the membership plan list, and a tip list for a given type, from
 * MembershipRepository and passes each result or error to the attached MembershipView. Both public
 * methods follow one order: return when no view is attached, call dismissLoading, then register a
 * keyed request with the activity. Its callbacks call showLoading first and then show the data or
 * report the error.
 */
package com.normerio.mvpframework.presenter

import com.normerio.base.BaseActivity
import com.normerio.base.BasePresenter
import com.normerio.been.MembershipPlanVO
import com.normerio.been.TipListVO
import com.normerio.mvpframework.model.MembershipRepository
import contract3.MembershipView

class MembershipPresenter(activity: BaseActivity) :
    BasePresenter<MembershipView>(activity) {
    private val model = MembershipRepository();

    fun loadMembershipPlans() {
        if (!isViewAttached) {
            return
        }
        view?.dismissLoading()
        activity.subscribeKeyed(
            "getMembershipPlanList",
            model.getMembershipPlans(),
            {
                onMembershipPlanNext(it)
            },
            {
                onMembershipPlanError(it)
            }
        )
    }

    private fun onMembershipPlanNext(it: MembershipPlanVO) {
        view?.showLoading()
        view?.showMembershipPlan(it)
    }

    private fun onMembershipPlanError(e: Throwable) {
        view?.showLoading()
        view?.onError(e)
    }

    /**
     * The type goes unchanged to getTipList, and a success is shown through showTips rather than
     * through a membership-specific view call.
     */
    fun subscribeMembership(type: Int) {
        if (!isViewAttached) {
            return
        }
        view?.dismissLoading()
        activity.subscribeKeyed(
            "subMembership",
            model.getTipList(type),
            {
                onSubscribeNext(it)
            },
            {
                onSubscribeError(it)
            }
        )
    }

    private fun onSubscribeNext(it: TipListVO) {
        view?.showLoading()
        view?.showTips(it)
    }

    private fun onSubscribeError(e: Throwable) {
        view?.showLoading()
        view?.onError(e)
    }
}
