package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter with one row layout; subclasses fill a row in convert (or bindItem). The list
 * passed in is used as is, so the caller's changes show on notifyDataSetChanged.
 */
abstract class SingleTypeAdapter<T>(
    protected val context: Context,
    protected val layoutId: Int,
    data: List<T>?
) : RecyclerView.Adapter<AdapterViewHolder>() {

    var items: List<T> = data ?: ArrayList()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {
        val view = LayoutInflater.from(context).inflate(layoutId, parent, false)
        return AdapterViewHolder(view)
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {
        convert(holder, items[position], position)
    }

    open fun convert(holder: AdapterViewHolder, item: T, position: Int) = bindItem(holder, item, position)

    open fun bindItem(holder: AdapterViewHolder, item: T, position: Int) {}
}
