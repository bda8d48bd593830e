/*
 * Declares lock screen callbacks for the sending and verifying flags, lock verification data, a
 * verify SMS list and the unlocked event.
 */
package contract3

import com.normerio.base.MvpView
import com.normerio.been.LockVerificationVO
import com.normerio.been.VerifySmsListVO

interface LockView : MvpView {
    fun setSending(isSending: Boolean)
    fun setVerifying(isVerifying: Boolean)
    fun onUnlocked()
    fun showLockVerification(result: LockVerificationVO)
    fun showVerifySmsList(result: VerifySmsListVO)
}
