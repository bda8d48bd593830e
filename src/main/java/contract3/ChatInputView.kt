/*
 * Declares chat input callbacks for input state, result, rate text, input value, message and time,
 * plus going back and clearing the input.
 */
package contract3

import android.text.SpannableString
import com.normerio.base.MvpView

interface ChatInputView : MvpView {
    /**
     * The state is a bare Int, so its meaning is fixed by whoever calls this and the view that
     * implements it.
     */
    fun showInputState(state: Int)
    fun showInputResult(result: Boolean)
    fun showRateText(result: SpannableString)
    fun showInputValue(result: String)
    fun goBack()
    fun clearInput()
    fun showInputMessage(result: String)
    fun showInputTime(time: String)
}
