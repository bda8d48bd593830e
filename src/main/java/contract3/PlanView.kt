/*
 * Declares plan callbacks that all have empty default bodies, so an implementer overrides only the
 * results it actually shows.
 */
package contract3

import com.normerio.base.MvpView
import com.normerio.been.ChangePlanListVo
import com.normerio.been.ChangePlanSucVO
import com.normerio.been.PlanListVO
import com.normerio.been.SubscribeVO

interface PlanView : MvpView {
    fun showPlans(result: PlanListVO) {}

    fun showPlanList(result: PlanListVO) {}

    fun showChangePlans(result: ChangePlanListVo) {}

    fun showChangeSuccess(result: ChangePlanSucVO) {}

    fun showSubscribeResult(result: SubscribeVO) {}

}
