package adapter

import android.util.SparseArray
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A list row holder that finds its child views once and keeps them. */
class AdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val views = SparseArray<View>()

    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(viewId: Int): T {
        var view = views.get(viewId)
        if (view == null) {
            view = itemView.findViewById(viewId)
            views.put(viewId, view)
        }
        return view as T
    }

    fun <T : View> findView(viewId: Int): T = getView(viewId)

    fun getConvertView(): View = itemView
}
