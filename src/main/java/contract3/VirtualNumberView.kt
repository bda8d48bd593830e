/*
 * Adds number callbacks to PlanAreaView and inherits its no-op defaults for showAreaCodes and
 * onPlanClick.
 */
package contract3

import com.normerio.base.MvpView
import com.normerio.been.AppListVO
import com.normerio.been.MelteRexListVO

interface VirtualNumberView : MvpView, PlanAreaView{
    fun showEmptyNumbers()
    fun hideNumbers()
    fun showAppNumbers(result: AppListVO)
    fun showNumbers(result: MelteRexListVO)
}
