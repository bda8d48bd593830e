package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter whose row types are delegates: the first delegate (in the order added) that
 * accepts an item gives its layout and binds it.
 */
open class MultiTypeAdapter<T>(protected val context: Context, data: List<T>?) :
    RecyclerView.Adapter<AdapterViewHolder>() {

    /** The rows; the list passed in is used as is, so the caller's changes show on notify. */
    var items: MutableList<T>? = data?.let { if (it is ArrayList<T>) it else ArrayList(it) }

    private val delegates = ArrayList<ItemViewDelegate<T>>()

    fun addDelegate(delegate: ItemViewDelegate<T>): MultiTypeAdapter<T> {
        delegates.add(delegate)
        return this
    }

    override fun getItemCount(): Int = items?.size ?: 0

    override fun getItemViewType(position: Int): Int {
        val item = items!![position]
        for (i in delegates.indices) {
            if (delegates[i].isForViewType(item, position)) return i
        }
        throw IllegalArgumentException("No delegate for the item at position $position")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {
        val view = LayoutInflater.from(context).inflate(delegates[viewType].getLayoutId(), parent, false)
        return AdapterViewHolder(view)
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {
        delegates[holder.itemViewType].convert(holder, items!![position], position)
    }
}
