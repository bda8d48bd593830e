/*
 * Shows contacts the user can select, with an optional bound-account row at the top and a single
 * tip row when the list is empty. setContacts swaps in the caller's list and refreshes all rows;
 * the section helpers and getPositionForLetter read that list by sortKey for letter headers and
 * fast scrolling. Contact rows report clicks to selectCallback, which redraws the row and tells
 * the OnSelectListener whether anything is selected, counting entries inside shown multi-contact
 * lists; selectAll sets every contact at once.
 */
package com.normerio.ui.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.normerio.base.BaseActivity
import com.normerio.greendao.entry.ContactVO
import com.normerio.ui.viewHolder.RegisterTipViewHolder
import com.normerio.ui.viewHolder.TextItemViewHolder
import app.ui.contact.ContactViewHolder

@SuppressLint("DefaultLocale")
class SelectableContactAdapter(private val activity: BaseActivity, private val finishAfterBind: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnSelectListener {
        fun onSelect(select: Boolean)
    }

    private var onSelectListener: OnSelectListener? = null

    /*ViewType*/
    private val viewTypeEmpty = 0xFF
    private val viewTypeContact = 1
    private val viewTypeBound = 2

    /**
     * Readable from outside but only replaced through setContacts.
     */
    var contacts: List<ContactVO> = ArrayList()
        private set

    fun getPositionForLetter(letter: String): Int {
        val count = contacts.size
        for (i in 0 until count) {
            // Only an exact, case-sensitive match with a sortKey counts; the first one wins and -1
            // means none.
            if (letter == contacts[i].sortKey) {
                return i
            }
        }
        return -1
    }

    fun selectAll(cancelOrSelect: Boolean) {
        for (contact in contacts) {
            // Only top-level contacts change; entries in each multiContactList keep their own
            // isSelected, and the select listener is not called.
            contact.isSelected = cancelOrSelect
        }
        notifyDataSetChanged()
    }

    fun setContacts(data: List<ContactVO>) {
        // The caller's list is kept as is, not copied, so later changes to it show up after the
        // next refresh.
        this.contacts = data
        notifyDataSetChanged()
    }

    fun setOnSelectListener(onItemClickListener: OnSelectListener) {
        this.onSelectListener = onItemClickListener
    }

    fun getSectionHeader(position: Int): String? {
        var header: String? = null
        // An empty list still has one row, the tip, so position 0 must not index into contacts.
        if (contacts.isNotEmpty()) {
            // The empty-key check runs first, so an empty key yields "#" even at position 0.
            if (contacts[position].sortKey.isEmpty()) {
                header = "#"
            } else if (position == 0) {
                header = contacts[position].sortKey.toString().uppercase(java.util.Locale.getDefault())
            } else if (contacts[position].sortKey != contacts[position - 1].sortKey) {
                header = contacts[position].sortKey.toString().uppercase(java.util.Locale.getDefault())
            }
        }
        return header
    }

    fun getSectionLetter(position: Int): String {
        var title = ""
        if (contacts.isNotEmpty()) {
            title = if (contacts[position].sortKey.isEmpty()) {
                "#"
            } else {
                contacts[position].sortKey.toString().uppercase(java.util.Locale.getDefault())
            }
        }
        return title
    }

    fun isSameAsNext(position: Int): Boolean {
        // The last contact has no successor and position 0 always starts a section, so both return
        // false, as does an empty key.
        if (contacts.isNotEmpty() && position < contacts.size - 1) {
            return if (position == 0) {
                false
            } else if (contacts[position].sortKey.isEmpty()) {
                false
            } else contacts[position].sortKey == contacts[position + 1].sortKey

        }
        return false
    }

    override fun getItemCount(): Int {
        // With no contacts, one tip row is still shown.
        return if (contacts.isEmpty()) {
            // a single row for the empty tip
            1
        } else contacts.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (contacts.isEmpty()) {
            viewTypeEmpty
        } else if (position == 0 && contacts[0].isBind) {
            viewTypeBound
        } else {
            viewTypeContact
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == viewTypeEmpty) {
            // The empty row is left as created; the cast only checks its holder type.
            holder as TextItemViewHolder
        } else if (getItemViewType(position) == viewTypeContact) {
            (holder as ContactViewHolder).bind(contacts[position], selectCallback, position)
        } else if (getItemViewType(position) == viewTypeBound) {
            (holder as RegisterTipViewHolder).bindPhone(contacts[position].phone)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            viewTypeEmpty -> TextItemViewHolder.factory.create(activity, parent)
            viewTypeContact -> ContactViewHolder.factory.create(activity)
            viewTypeBound -> RegisterTipViewHolder.FACTORY.create(activity, parent, finishAfterBind)
            else -> throw IllegalStateException("no match viewType")
        }
    }

    /**
     * Declared after the methods that use it, but as a property it is set during construction, so
     * it is ready before any row is bound.
     */
    private val selectCallback = object : ContactViewHolder.OnContactClickListener {
        override fun onContactClick(position: Int) {
            this@SelectableContactAdapter.notifyItemChanged(position)
            // Becomes true as soon as one contact, or one entry of a shown, non-empty
            // multi-contact list, is selected; the scan then stops.
            var select = false
            for (value in contacts) {
                if (value.isSelected) {
                    select = true
                    break
                }
                // Sub-entries count only while their parent is showing its multi-contact list.
                if (value.showingMultiContact && value.multiContactList != null && value.multiContactList!!.isNotEmpty()) {
                    var flag = false
                    for (vo in value.multiContactList!!) {
                        if (vo.isSelected) {
                            flag = true
                            break
                        }
                    }
                    if (flag) {
                        select = true
                        break
                    }
                }
            }
            // Reported on every click, so the listener also learns when the last selection has
            // been cleared.
            onSelectListener?.onSelect(select)
        }
    }
}
