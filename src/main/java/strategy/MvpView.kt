package strategy

import android.view.LayoutInflater
import com.normerio.been.AppListVO
import com.normerio.been.MelteRex
import com.normerio.been.MelteRexListVO

/**
 * The body of the virtual-number list screen for one app version (B = its binding). The screen
 * calls the names on the right-hand side of each default; a view implements the others.
 */
interface MvpView<B> {

    fun inflateBinding(inflater: LayoutInflater): B

    fun bindBinding(binding: B)
    fun initViews(binding: B) = bindBinding(binding)

    fun bindListeners()
    fun initListeners() = bindListeners()

    fun showSelectedPhone(vo: MelteRex)
    fun onPhoneSelected(vo: MelteRex) = showSelectedPhone(vo)

    fun showVirtualPhones(result: MelteRexListVO)
    fun showPhoneList(result: MelteRexListVO) = showVirtualPhones(result)

    fun showAppTags(result: AppListVO)
    fun showAppList(result: AppListVO) = showAppTags(result)

    /** true when the numbers are hidden (shows the error dialog), false when the list is empty. */
    fun showErrorDialog(showDialog: Boolean)
    fun onStateChanged(state: Boolean) = showErrorDialog(state)
}
