/*
 * Feeds a RecyclerView with a contact list that can carry up to two tip items at the top, plus an
 * extra no-match row when only one item is held. setContacts builds the backing list and triggers
 * a full refresh. getItemCount and getItemViewType then pick one of three holder kinds per
 * position, and onCreateViewHolder and onBindViewHolder act on that choice. The section helpers
 * and getPositionForLetter read the same list by sortKey so a caller can draw letter headers and
 * jump to a letter. Row toggles flow from the contact holders through ContactCallListener back to
 * the adapter and on to the item click listener.
 */
package com.normerio.ui.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.greendao.entry.ContactVO
import com.normerio.init.PingMeApplication
import com.normerio.ui.viewHolder.ContactViewHolder2
import com.normerio.ui.viewHolder.RegisterTipViewHolder
import com.normerio.ui.viewHolder.TextItemViewHolder
import com.normerio.utils.AppInfo
import com.normerio.utils.ResUtils
import com.normerio.widget.AccountListener

/**
 * finishAfterBind is handed unchanged to every RegisterTipViewHolder the adapter creates.
 */
class ContactAdapter2(private val activity: BaseActivity, private val finishAfterBind: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stays null until setCallListener runs; whatever it holds is passed to every contact row at
     * bind time.
     */
    private var callListener: ContactViewHolder2.ContactActionListener? = null

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    private var itemClickListener: OnItemClickListener? = null

    /*ViewType*/
    private val viewTypeEmpty = 0xFF
    private val viewTypeContact = 1
    private val viewTypeBound = 2

    /**
     * Backing list for all rows; setContacts clears and refills it in place, so tip items and real
     * contacts share one index space with the adapter positions.
     */
    private var contacts: MutableList<ContactVO> = ArrayList()


    /**
     * Nested rather than inner, so it receives the adapter explicitly; it redraws a toggled row
     * and then forwards the same position to the item click listener, if one is set.
     */
    class ContactCallListener(private val call: AccountListener?, private val adapter: ContactAdapter2) : ContactViewHolder2.ContactActionListener {

        override fun onToggleMultiContact(position: Int) {
            adapter.notifyItemChanged(position)
            if (adapter.itemClickListener != null) {
                adapter.itemClickListener!!.onItemClick(position)
            }
        }

        // Returns the AccountListener given to setCallListener, which may be null.
        override fun getCallNewPhone(): AccountListener? {
            return call
        }

    }

    fun setCallListener(call: AccountListener?) {
        // Each call wraps the listener in a new ContactCallListener; rows already bound keep the
        // previous one until they are bound again.
        callListener = ContactCallListener(call, this)
    }


    fun setContacts(data: List<ContactVO>) {
        // The list is reused rather than replaced, so nothing from an earlier call survives.
        this.contacts.clear()
        // The header tip is added unless the session says it is hidden; its name formats one
        // string resource with another as its argument.
        if (!PingMeApplication.getInstance().userSessionManager.isHeaderTipHidden()) {
            val contact = ContactVO().apply {
                sortKey = AppInfo.getDefaultSortKey()
                name = String.format(ResUtils.getStringById(R.string.Bb), ResUtils.getStringById(R.string.Ga))
            }
            this.contacts.add(0, contact)
        }
        // Checked after the header tip and also inserted at index 0, so when both show, this item
        // comes first and the header tip moves to index 1.
        if (PingMeApplication.getInstance().userSessionManager.isTopTipVisible()) {
            val contact = ContactVO().apply {
                sortKey = AppInfo.getDefaultSortKey()
                name = ResUtils.getStringById(R.string.T)
            }
            this.contacts.add(0, contact)
        }
        // Real contacts always follow the tip items; with no tips and empty data the adapter shows
        // no rows.
        this.contacts.addAll(data)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(onItemClick: OnItemClickListener) {
        this.itemClickListener = onItemClick
    }

    @SuppressLint("DefaultLocale")
    fun getSectionHeader(position: Int): String? {
        var title: String? = null
        // Position 0 has no predecessor, so it always gets a header from its own key.
        if (position == 0) {
            title = contacts[position].sortKey.toString().uppercase(java.util.Locale.getDefault())
        } else if (position == 1 && contacts.size == 1) {
            title = null
        } else if (contacts[position].sortKey.isEmpty()) {
            title = "#"
        } else if (contacts[position].sortKey != contacts[position - 1].sortKey) {
            title = contacts[position].sortKey.toString().uppercase(java.util.Locale.getDefault())
        }
        return title
    }

    /**
     * Unlike getSectionHeader this returns a letter for every row: "" for the no-match row, "#"
     * for an empty key, and the uppercased key otherwise.
     */
    fun getSectionLetter(position: Int): String? {
        val letter: String?
        letter = if (position == 1 && contacts.size == 1) {
            ""
        } else if (contacts[position].sortKey.isEmpty()) {
            "#"
        } else {
            contacts[position].sortKey.toString().uppercase(java.util.Locale.getDefault())
        }
        return letter
    }

    fun isSameAsNext(position: Int): Boolean {
        if (position == 0) {
            return false
        }

        // Two held items, the no-match row and position 1 all report true without comparing keys.
        return if (contacts.size == 2 || position == contacts.size || position == 1) {
            true
        } else if (contacts[position].sortKey.isEmpty()) {
            false
        } else try {
            contacts[position].sortKey == contacts[position + 1].sortKey
        } catch (e: Exception) {
            false
        }

    }


    override fun getItemCount(): Int {
        // A single held item gets a second row so the no-match tip can sit below it; zero items
        // give zero rows.
        return if (contacts.size == 1) {
            // one extra row for the no-match tip
            2
        } else contacts.size
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // Only positions 0 and 1 can use the bound layout; every later row is a contact row
            // whatever its isBind value.
            position == 0 -> if (contacts[0].isBind) viewTypeBound else viewTypeContact
            position == 1 && contacts.size == 1 -> // no match tip
                    viewTypeEmpty
            position == 1 && contacts[1].isBind -> viewTypeBound
            else -> viewTypeContact
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each branch's cast relies on onCreateViewHolder having built the holder for the same
        // view type.
        if (getItemViewType(position) == viewTypeEmpty) {
            (holder as TextItemViewHolder).bindText(ResUtils.getStringById(R.string.N4))
        } else if (getItemViewType(position) == viewTypeContact) {
            (holder as ContactViewHolder2).bind(contacts[position], callListener, position)
        } else if (getItemViewType(position) == viewTypeBound) {
            (holder as RegisterTipViewHolder).bindPhone(contacts[position].phone)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than the three fields fails with IllegalStateException.
        return when (viewType) {
            viewTypeEmpty ->
                TextItemViewHolder.factory.create(activity, parent)
            viewTypeContact ->
                ContactViewHolder2.create(activity)
            viewTypeBound ->
                RegisterTipViewHolder.FACTORY.create(activity, parent, finishAfterBind)
            else ->
                throw IllegalStateException("no match viewType")
        }
    }

    fun getPositionForLetter(letter: String): Int {
        val count = contacts.size
        var i = 0
        while (i < count) {
            val sortKey = contacts[i].sortKey
            // "*" stands for the default sort key that setContacts gives tip items; any other
            // letter must equal a sortKey exactly, case included, and the first match wins, with
            // -1 when none does.
            if ("*" == letter && AppInfo.getDefaultSortKey() == sortKey) {
                return i
            } else if (letter == sortKey) {
                return i
            }
            i++
        }
        return -1
    }

}
