/*
 * Forwards plan listing, subscription and plan-change requests to the application's domain object
 * and returns its Observables unchanged. None of the methods keeps any state.
 */
package com.normerio.mvpframework.model

import com.normerio.been.ChangePlanListVo
import com.normerio.been.ChangePlanSucVO
import com.normerio.been.PlanListVO
import com.normerio.been.SubscribeVO
import com.normerio.init.PingMeApplication
import io.reactivex.Observable

class PlanRepository {
    fun subscribePlan(virtualNumber: String, planId: String, type: String): Observable<ChangePlanSucVO> {
        return PingMeApplication.instance.domain.subscribePlan(virtualNumber, planId, type)
    }

    fun getPlanList(virtualNumber: String): Observable<PlanListVO> {
        return PingMeApplication.instance.domain.getPlanList(virtualNumber)
    }

    fun getPlanListByCode(code: String, type: String): Observable<PlanListVO> {
        return PingMeApplication.instance.domain.getPlanListByCode(code, type)
    }

    fun changePlan(virtualNumber: String, planId: String): Observable<ChangePlanListVo> {
        return PingMeApplication.instance.domain.changePlan(virtualNumber, planId)
    }

    /**
     * The arguments are passed to the domain in a different order: telCode and number come first,
     * then code, type and planId.
     */
    fun subscribe(code: String, type: String, telCode: String, number: String, planId: String): Observable<SubscribeVO> {
        return PingMeApplication.instance.domain.subscribe(telCode, number, code, type, planId)
    }
}
