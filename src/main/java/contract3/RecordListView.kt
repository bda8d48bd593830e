/*
 * Declares callbacks that show a list of records or an empty state.
 */
package contract3

import com.normerio.base.MvpView
import com.normerio.greendao.entry.RecordVO

interface RecordListView : MvpView {
    fun showRecords(result: List<RecordVO>)
    fun showEmpty()
}
