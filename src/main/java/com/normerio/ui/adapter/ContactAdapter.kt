/*
 * Lists CloudContact rows and supplies the letter data for section headers and letter jumps.
 * setContacts always puts a generated contact, keyed by AppInfo.getHeaderSortKey(), at index 0
 * before the given data, so after that call the list is never empty. Only before the first
 * setContacts does the adapter show its single text row. The letter helpers read sortKey by
 * position and expect a valid index into contacts.
 */
package com.normerio.ui.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewHolder
import com.normerio.greendao.entry.CloudContact
import com.normerio.ui.viewHolder.CloudContactHolder
import com.normerio.ui.viewHolder.IconTextViewHolder
import com.normerio.ui.viewHolder.TextItemViewHolder
import com.normerio.utils.AppInfo
import com.normerio.utils.ResUtils
import com.normerio.widget.ResultCallback
import java.util.Locale

class ContactAdapter(private val activity: BaseActivity) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val headerViewType = 0xFF
    private val itemViewType = 1
    private val contacts: MutableList<CloudContact>
    /**
     * Passed to every contact row, so setOnItemClickListener must run before the first contact row
     * is bound, or reading this lateinit field throws.
     */
    private lateinit var itemClickListener: ResultCallback<CloudContact>

    fun setOnItemClickListener(onItemClickListener: ResultCallback<CloudContact>) {
        itemClickListener = onItemClickListener
    }

    @SuppressLint("DefaultLocale")
    fun getSectionLetter(position: Int): String? {
        if (contacts.isEmpty()) return null
        if (contacts[position].sortKey.isEmpty()) return "#"
        if (position == 0) return contacts[position].sortKey.toString().uppercase(Locale.getDefault())
        return if (contacts[position].sortKey != contacts[position - 1].sortKey) contacts[position].sortKey.toString()
            .uppercase(Locale.getDefault()) else null
    }

    @SuppressLint("DefaultLocale")
    fun getLetterAt(position: Int): String {
        if (contacts.isEmpty()) return ""
        return if (contacts[position].sortKey.isEmpty()) "#" else contacts[position].sortKey.toString()
            .uppercase(Locale.getDefault())
    }

    /**
     * Row 0 also gives false, and so does a row with an empty key. With keys [*, A, A, B], rows 1
     * to 3 give true, false, false.
     */
    fun isSameSortKeyAsNext(position: Int): Boolean {
        // the last item has no next item to compare with
        if (contacts.isEmpty() || position >= contacts.size - 1 || position == 0) return false
        return if (contacts[position].sortKey.isEmpty()) false else contacts[position].sortKey == contacts[position + 1].sortKey
    }

    override fun getItemCount(): Int {
        // One row stands in for an empty list, and getItemViewType gives it the header type.
        return if (contacts.isEmpty()) 1 else contacts.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (contacts.isEmpty()) headerViewType else itemViewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == headerViewType) {
            val headerHolder = holder as TextItemViewHolder
            headerHolder.bindText(ResUtils.getStringById(R.string.N4))
            return
        } else if (getItemViewType(position) == itemViewType) {
            (holder as CloudContactHolder).bindContact(
                contacts[position],
                itemClickListener,
                position
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: BaseViewHolder<*>
        if (viewType == headerViewType) {
            viewHolder = TextItemViewHolder.create(activity, parent)
        } else if (viewType == itemViewType) {
            viewHolder = CloudContactHolder.create(activity)
        } else {
            throw IllegalStateException("no match viewType")
        }
        return viewHolder
    }

    /**
     * Compares the raw sortKey, without the uppercasing the letter methods apply, and "*" also
     * matches the generated first row's key. Returns -1 when nothing matches.
     */
    fun getPositionForLetter(letter: String): Int {
        val count = contacts.size
        for (index in 0 until count) {
            val sortKey = contacts[index].sortKey
            if ("*" == letter && AppInfo.getHeaderSortKey() == sortKey) {
                return index
            }
            if (letter == sortKey) return index
        }
        return -1
    }

    fun setContacts(data: List<CloudContact>) {
        contacts.clear()
        val contact = CloudContact()
        contact.sortKey = AppInfo.getHeaderSortKey()
        contact.name =
            String.format(ResUtils.getStringById(R.string.Bb), ResUtils.getStringById(R.string.Ga))
        contacts.add(0, contact)
        contacts.addAll(data)
        notifyDataSetChanged()
    }

    init {
        contacts = ArrayList()
    }
}
