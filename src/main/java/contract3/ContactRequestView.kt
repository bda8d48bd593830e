/*
 * Declares callbacks for a list of requested entries, passed as strings, and for an empty block
 * state.
 */
package contract3

import com.normerio.base.MvpView

interface ContactRequestView : MvpView {
    fun showRequestedNumbers(permissions: List<String>)
    fun showBlockEmpty()
}
