package contract3

import android.text.SpannableString
import com.normerio.base.MvpView

interface DialerView : MvpView {
    fun showState(state: Int)
    fun showResult(result: Boolean)
    /**
     * Takes a SpannableString, so styled text arrives already formatted.
     */
    fun showCallerInfo(result: SpannableString)

    /** The rate of the call, shown where the caller info goes. */
    fun showAnswerRates(result: SpannableString) = showCallerInfo(result)
    fun showMessage(result: String)
    fun showKey(key: String)
    fun showTime(time: String)
}
