/*
 * Declares callbacks for invite settings, a finished invite and an invite code string.
 */
package contract3

import com.normerio.base.MvpView
import com.normerio.been.SetInviteVO

interface InviteView : MvpView {
    fun showInviteSettings(result: SetInviteVO)
    fun showInviteDone()
    fun showInviteCode(result: String)
}
