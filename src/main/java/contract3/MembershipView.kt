/*
 * Declares callbacks for the membership tips and the membership plan.
 */
package contract3

import com.normerio.base.MvpView
import com.normerio.been.MembershipPlanVO
import com.normerio.been.TipListVO

interface MembershipView : MvpView {
    fun showTips(vo: TipListVO)
    fun showMembershipPlan(vo: MembershipPlanVO)
}
