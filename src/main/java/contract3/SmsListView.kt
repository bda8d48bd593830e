/*
 * Declares SMS list callbacks for removing an item by position, a list shown with a search flag, a
 * result string and the searching state.
 */
package contract3

import com.normerio.base.MvpView
import com.normerio.been.SmsVO

interface SmsListView : MvpView {
    fun removeSms(position: Int)
    fun showSmsList(result: List<SmsVO>, search: Boolean)
    fun showSmsResult(result: String)
    fun setSearching(result: Boolean)
}
