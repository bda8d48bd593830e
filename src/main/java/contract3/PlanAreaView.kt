/*
 * Declares plan and area callbacks for available and owned number lists, plus the plan-enabled,
 * loading and selected flags.
 */
package contract3

import android.view.View
import com.normerio.base.MvpView
import com.normerio.been.AreaCodeTreeVO
import com.normerio.been.PlanListVO
import com.normerio.been.MelteRexListVO

interface PlanAreaView : MvpView {
    /**
     * showAreaCodes and onPlanClick have empty default bodies, so only views that need them have
     * to override them.
     */
    fun showAreaCodes(result: AreaCodeTreeVO) {}
    fun setPlanEnabled(result: Boolean)
    fun setLoadingVisible(result: Boolean)
    fun showAvailableNumbers(result: MelteRexListVO)
    fun setSelected(result: Boolean)
    fun showOwnedNumbers(result: MelteRexListVO)
    fun onPlanClick(it: PlanListVO, view: View) {}
}
