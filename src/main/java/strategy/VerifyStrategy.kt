package strategy

import android.view.LayoutInflater
import com.normerio.been.CountryInfo
import com.normerio.been.LockVerificationVO
import com.normerio.been.VerifySmsListVO

/** The body of the number-verification helper screen for one app version (B = its binding). */
interface VerifyStrategy<B> {

    fun createBinding(layoutInflater: LayoutInflater): B

    fun bindView(viewBinding: B)

    fun bindListeners()

    /** Asks before leaving while a verification runs. */
    fun confirmExit()

    fun setProgressVisible(visible: Boolean)

    fun showCountryCode(countryInfo: CountryInfo)

    fun showSubscribeDialog()

    fun showLockVerification(result: LockVerificationVO)

    fun showSmsList(result: VerifySmsListVO)

    fun showSendCodeResult(success: Boolean)
}
