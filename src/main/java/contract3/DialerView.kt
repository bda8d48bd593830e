package contract3

import android.text.SpannableString
import com.normerio.base.MvpView

interface DialerView : MvpView {
    fun showState(state: Int)
    fun showResult(result: Boolean)
    /**
     * Takes a SpannableString, so styled text arrives already formatted.
     */
    fun showSpannable(result: SpannableString)
    fun showMessage(result: String)
    fun showKey(key: String)
    fun showTime(time: String)
}
