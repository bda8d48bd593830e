/*
 * Declares callbacks for app lists, an SMS verification code and a MelteRexListVO number list.
 * Both showAppList and showApps take an AppListVO.
 */
package contract3

import com.normerio.base.MvpView
import com.normerio.been.AppListVO
import com.normerio.been.VerificationSMSCodeVO
import com.normerio.been.MelteRexListVO

interface MelteRexView : MvpView {
    fun showAppList(result: AppListVO)
    fun showSmsCode(result: VerificationSMSCodeVO)
    fun showApps(result: AppListVO)
    fun showNumberList(result: MelteRexListVO)
}
