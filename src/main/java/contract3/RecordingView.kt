/*
 * Declares recording screen callbacks for a highlighted index, spannable text, an AdView item, a
 * phone id, the duration and the finished state.
 */
package contract3

import android.text.SpannableString
import com.normerio.base.MvpView
import com.google.android.gms.ads.AdView

interface RecordingView : MvpView {
    /**
     * The index comes together with two Int ids, selectId and noSelectId, which are passed through
     * to the view unchanged.
     */
    fun highlightSelection(index: Int, selectId: Int, noSelectId: Int)
    fun showSpannable(string: SpannableString)
    fun showItem(adView: AdView)
    fun showPhone(id: String)
    fun showDuration(time: String)
    fun showFinished(finish: Boolean)
}
