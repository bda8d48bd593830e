package l7

import com.normerio.base.MvpView
import com.normerio.been.MelteRexListVO
import com.normerio.been.VerificationVO

/** The owned-numbers screen as ManagerNumberPresenter drives it. */
interface ManagerNumberView : MvpView {

    fun onNumbersLoaded(data: MelteRexListVO)

    fun onLoadingChanged(loading: Boolean)

    fun onRefreshStateChanged(isRefreshing: Boolean)

    /** Whether the last change (a number deleted) went through. */
    fun onStatusUpdated(success: Boolean)

    fun onVerified(data: VerificationVO) {}

    /** A failed request, with the server's return code (0 when it gave none) and message. */
    fun onRequestError(error: Throwable, errorCode: Int, errorBody: String)
}
