package wrapper

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Wraps a list adapter and shows header views above and footer views below its rows. Header
 * and footer rows take view types from HEADER_BASE / FOOTER_BASE up, the inner rows keep theirs.
 */
@Suppress("UNCHECKED_CAST")
class HeaderFooterAdapter<T>(private val inner: RecyclerView.Adapter<*>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val headers = ArrayList<View>()
    private val footers = ArrayList<View>()

    private class FixedViewHolder(view: View) : RecyclerView.ViewHolder(view)

    fun addHeaderView(view: View) {
        headers.add(view)
    }

    fun addFooterView(view: View) {
        footers.add(view)
    }

    /** An extra row below the list (same as a footer). */
    fun addExtraView(view: View) = addFooterView(view)

    fun getHeadersCount(): Int = headers.size

    fun getFootersCount(): Int = footers.size

    private fun innerCount(): Int = inner.itemCount

    override fun getItemCount(): Int = headers.size + innerCount() + footers.size

    override fun getItemViewType(position: Int): Int = when {
        position < headers.size -> HEADER_BASE + position
        position >= headers.size + innerCount() -> FOOTER_BASE + position - headers.size - innerCount()
        else -> inner.getItemViewType(position - headers.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType >= FOOTER_BASE) return FixedViewHolder(footers[viewType - FOOTER_BASE])
        if (viewType >= HEADER_BASE) return FixedViewHolder(headers[viewType - HEADER_BASE])
        return inner.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position < headers.size || position >= headers.size + innerCount()) return
        (inner as RecyclerView.Adapter<RecyclerView.ViewHolder>).onBindViewHolder(holder, position - headers.size)
    }

    companion object {
        private const val HEADER_BASE = 100000
        private const val FOOTER_BASE = 200000
    }
}
