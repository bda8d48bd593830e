/*
 * Declares the single callback that delivers a list of RecordBriefVO to the view.
 */
package contract3

import com.normerio.base.MvpView
import com.normerio.been.RecordBriefVO

interface RecordBriefView : MvpView {
    fun showRecordBriefs(result: List<RecordBriefVO>)
}
