package strategy

import android.view.LayoutInflater
import android.view.View
import com.normerio.been.AreaCodeTreeVO
import com.normerio.been.MelteRex
import com.normerio.been.MelteRexListVO
import com.normerio.been.PlanListVO

/**
 * The body of the number-management screen for one app version (B = its binding). The screen
 * calls the names on the right-hand side of each default; a strategy implements the others.
 */
interface NumberStrategy<B> {

    fun inflateBinding(layoutInflater: LayoutInflater): B
    fun createBinding(layoutInflater: LayoutInflater): B = inflateBinding(layoutInflater)

    fun bindViews(viewBinding: B)

    fun setupListeners()
    fun bindBackButton() = setupListeners()

    fun setSelectedPhone(vo: MelteRex)
    fun onPhoneClicked(vo: MelteRex) = setSelectedPhone(vo)

    fun setListData(listVO: MelteRexListVO)
    fun showAvailableNumbers(result: MelteRexListVO) = setListData(result)

    /** true: the list was verified, filter it again; false: reload it. */
    fun onVerified(result: Boolean)
    fun applyResult(refresh: Boolean) = onVerified(refresh)

    fun onShowChanged(show: Boolean)
    fun setActive(active: Boolean) = onShowChanged(active)

    /** true: the user is signed in, load the numbers; false: ask to register. */
    fun onNumberStatus(signedIn: Boolean)
    fun setLoadingVisible(visible: Boolean) = onNumberStatus(visible)

    fun onProfileStatus(result: AreaCodeTreeVO)
    fun showAreaCodes(result: AreaCodeTreeVO) = onProfileStatus(result)

    fun onPlanClick(planVO: PlanListVO, view: View)

    fun onResume()

    fun onDestroy()
}
