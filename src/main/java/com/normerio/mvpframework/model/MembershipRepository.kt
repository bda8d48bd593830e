/*
 * Fetches membership plans and a tip list from the shared domain client, passing each response
 * through unchanged; the tip list is chosen by an integer type.
 */
package com.normerio.mvpframework.model

import com.normerio.been.MembershipPlanVO
import com.normerio.been.TipListVO
import com.normerio.init.PingMeApplication
import io.reactivex.Observable

class MembershipRepository {
    fun getMembershipPlans(): Observable<MembershipPlanVO> {
        return PingMeApplication.mApp.domain.getMembershipPlans()
    }

    fun getTipList(type: Int): Observable<TipListVO> {
        return PingMeApplication.mApp.domain.getTipList(type)
    }
}
