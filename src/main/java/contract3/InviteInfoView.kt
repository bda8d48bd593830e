/*
 * Declares callbacks for invite info, the result of an invite code, and an Intent the view is
 * asked to open.
 */
package contract3

import android.content.Intent
import com.normerio.base.MvpView
import com.normerio.been.InviteCodeVO
import com.normerio.been.InviteInfoVO

interface InviteInfoView : MvpView {
    fun showInviteInfo(result: InviteInfoVO)
    fun showInviteCodeResult(result: InviteCodeVO)
    fun openIntent(result: Intent)
}
