package contract

import com.normerio.been.ChangePlanListVo
import com.normerio.been.ChangePlanSucVO
import com.normerio.been.PlanListVO
import com.normerio.been.SubscribeVO
import contract3.PlanView

/**
 * The plan chooser as VirtualNumberPresenter drives it (through PlanView): the plans of the owned
 * number, the plans offered, a plan change and a new subscription.
 */
interface ChoosePlanView : PlanView {

    fun loadPlanList() {}

    fun onProfilePlanListLoaded(result: PlanListVO)

    fun onPlanListLoaded(result: PlanListVO)

    fun showChangePlanList(result: ChangePlanListVo)

    fun showChangePlanSuccess(result: ChangePlanSucVO) {}

    fun showSubscribeSuccess(result: SubscribeVO)

    fun onError(throwable: Throwable, code: Int, message: String)

    override fun showPlans(result: PlanListVO) = onProfilePlanListLoaded(result)

    override fun showPlanList(result: PlanListVO) = onPlanListLoaded(result)

    override fun showChangePlans(result: ChangePlanListVo) = showChangePlanList(result)

    override fun showChangeSuccess(result: ChangePlanSucVO) = showChangePlanSuccess(result)

    override fun showSubscribeResult(result: SubscribeVO) = showSubscribeSuccess(result)
}
