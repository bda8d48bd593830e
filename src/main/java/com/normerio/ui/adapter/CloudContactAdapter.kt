/*
 * Feeds a RecyclerView with cloud contacts and answers section-index queries for a list sorted by
 * key. Up to two built-in entries that share the top sort key can come before the contacts.
 * setData rebuilds the backing list and redraws everything. That same list drives the item count,
 * view types, binding and section helpers, so adapter positions equal list indices. When the list
 * holds exactly one entry, a placeholder row is added at position 1 and bound to a fixed text.
 * setDeleteAndEditListener must run before contact rows are bound.
 */
package com.normerio.ui.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.greendao.entry.CloudContact
import com.normerio.init.PingMeApplication
import com.normerio.ui.viewHolder.CloudContactItemHolder
import com.normerio.ui.viewHolder.RegisterTipViewHolder
import com.normerio.ui.viewHolder.TextItemViewHolder
import com.normerio.utils.AppInfo
import com.normerio.utils.ResUtils as ResourceUtils
import com.normerio.widget.AccountListener
import com.normerio.widget.ItemDeleteListener

class CloudContactAdapter(private val activity: BaseActivity, private val finishAfterBind: Boolean) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Wraps the caller's AccountListener for the item holders: reporting a selection only redraws
     * that row, and getCallback hands the wrapped listener back.
     */
    inner class ContactCallBinding(private val call: AccountListener?, private val adapter: CloudContactAdapter) :
            CloudContactItemHolder.PhoneSelectCallback {
        override fun onItemSelected(position: Int) {
            adapter.notifyItemChanged(position)
        }

        override fun getCallback(): AccountListener? {
            return call
        }
    }


    /**
     * Stays null until setCallListener runs, and is passed as-is to every contact row.
     */
    private var callback: CloudContactItemHolder.PhoneSelectCallback? = null
    private var deleteAndEditListener: ItemDeleteListener<CloudContact>? = null
    private val contacts: MutableList<CloudContact> = ArrayList()
    private val typeEmpty = 255
    private val typeContact = 1
    private val typeHeader = 2
    private val typeOther = 3
    fun setCallListener(call: AccountListener?) {
        this.callback = ContactCallBinding(call, this)
    }

    fun setData(data: List<CloudContact>) {
        contacts.clear()


        // Each built-in entry is inserted at index 0, so when both are present the global entry
        // ends up first, then this one, then the caller's contacts; both carry the top sort key
        // and so share one section.
        if (!PingMeApplication.instance.userSessionManager.isPingMeContactHidden()) {

            val pingMe = CloudContact()
            pingMe.sortKey = AppInfo.getTopSortKey()
            pingMe.name = String.format(ResourceUtils.helper.getStringById(R.string.Bb), ResourceUtils.helper.getStringById(R.string.Ga))


            contacts.add(0, pingMe)
        }

        if (PingMeApplication.instance.userSessionManager.isGlobalContactShown()) {

            val global = CloudContact()
            global.sortKey = AppInfo.getTopSortKey()
            global.name = ResourceUtils.helper.getStringById(R.string.T)

            contacts.add(0, global)
        }


        // The caller's contacts are appended unchanged, so they must already be sorted by key for
        // the section helpers to group them.
        contacts.addAll(data)

        notifyDataSetChanged()
    }

    fun setDeleteAndEditListener(onDeleteAndEditListener: ItemDeleteListener<CloudContact>?) {
        deleteAndEditListener = onDeleteAndEditListener
    }

    @SuppressLint("DefaultLocale")
    fun getSectionTitle(position: Int): String? {

        // Position 0 always opens a section; the placeholder row of a one-entry list gets no
        // title.
        if (position == 0) return contacts[position].sortKey.toString().uppercase(java.util.Locale.getDefault())
        //empty list
        else if (position == 1 && contacts.size == 1) return null

        // Entries with no key fall under #, and each of them repeats that title because the
        // comparison below is never reached.
        if (contacts[position].sortKey.isEmpty()) return "#"
        // A title appears only where the key changes: keys [top, top, A, A, B] give titles at
        // positions 0, 2 and 4.
        return if (contacts[position].sortKey != contacts[position - 1].sortKey) contacts[position].sortKey.toString().uppercase(java.util.Locale.getDefault()) else null
    }

    @SuppressLint("DefaultLocale")
    fun getSectionLetter(position: Int): String? {

        //empty list
        if (position == 1 && contacts.size == 1) return ""
        return if (contacts[position].sortKey.isEmpty()) "#" else contacts[position].sortKey.toString().uppercase(java.util.Locale.getDefault())
    }

    fun isSameSectionAsNext(position: Int): Boolean {
        // The first row never counts as joined to the next one.
        if (position == 0) return false

        // With two entries, or for the placeholder row (position 1 of a one-entry list), the row
        // always counts as joined to the next.
        if (contacts.size == 2 || position == contacts.size) return true

        // Position 1 is treated as joined without comparing keys.
        if (position == 1) return true

        // Keyless entries are never joined to a neighbour.
        if (contacts[position].sortKey.isEmpty()) return false

        // For the last entry, position + 1 is out of range; the exception is swallowed and false
        // is returned.
        try {
            return contacts[position].sortKey == contacts[position + 1].sortKey
        } catch (e: Exception) {
            // the last item has no next one
        }

        return false
    }

    override fun getItemCount(): Int {
        // One entry becomes two rows (the entry plus the placeholder), while an empty list shows
        // no rows at all.
        return if (contacts.size == 1) 2 else contacts.size
    }

    override fun getItemViewType(position: Int): Int {
        if (position == 0) return typeContact
        return if (position == 1 && contacts.size == 1) typeEmpty else typeContact

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The listener is asserted non-null for contact rows, so it must be set before any contact
        // row binds.
        if (getItemViewType(position) == typeEmpty) {
            (holder as TextItemViewHolder).bindText(ResourceUtils.helper.getStringById(R.string.N4))
        } else if (getItemViewType(position) == typeContact)
            (holder as CloudContactItemHolder).bindContact(contacts[position], callback, position, deleteAndEditListener!!)
        else if (getItemViewType(position) == typeHeader) {
            (holder as RegisterTipViewHolder).bindText(contacts[position].name)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type without a branch here throws.
        when (viewType) {
            typeEmpty -> return TextItemViewHolder.create(activity, parent)
            typeContact -> return CloudContactItemHolder.create(activity)
            typeHeader -> return RegisterTipViewHolder.create(activity, parent, finishAfterBind)
            else -> throw IllegalStateException("no match viewType")
        }
    }


    /**
     * Returns the live backing list, not a copy, so changes made through it only show after the
     * caller notifies the adapter.
     */
    fun getData(): MutableList<CloudContact> {
        return contacts
    }

    /**
     * Finds the first index whose key equals letter exactly, with no case folding; * instead
     * matches the first top-key entry. Returns -1 when nothing matches.
     */
    fun positionForLetter(letter: String): Int {
        val size = contacts.size

        for (i in 0 until size) {
            val item = contacts[i]
            val sortKey: String = item.sortKey
            if ("*" == letter && AppInfo.getTopSortKey() == sortKey) {
                return i
            }

            if (letter == sortKey) {
                return i
            }
        }

        return -1
    }
}
