package l7

import com.normerio.base.MvpView
import com.normerio.been.AreaCodeTreeVO
import com.normerio.been.NewNumberVO

/** The new-number screen as CreateNumberPresenter drives it. */
interface CreateNewNumberView : MvpView {

    fun onAreaCodesLoaded(countries: AreaCodeTreeVO)

    fun onNumbersLoaded(numbers: NewNumberVO)

    /** A failed request, with the server's return code (0 when it gave none) and message. */
    fun onRequestError(error: Throwable, errorCode: Int, errorBody: String)
}
