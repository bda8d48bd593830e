/*
 * Shows contact search results, recent calls, or a single empty row, whichever getItemViewType
 * picks from the two lists. Contacts take precedence whenever they are non-empty. setRecentItems
 * therefore clears the contacts so that the recents appear. When a recent row reports a change,
 * the adapter first removes that entry locally and then passes the event on to deleteListener. Row
 * taps go to phoneListener and add taps to addClickListener, both through the view holders.
 */
package com.normerio.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.normerio.base.BaseActivity
import com.normerio.greendao.entry.ContactVO
import com.normerio.greendao.entry.RecentVO
import com.normerio.ui.viewHolder.ContactViewHolder
import com.normerio.ui.viewHolder.EmptyViewHolder
import com.normerio.ui.viewHolder.RecentCallViewHolder
import com.normerio.widget.EditableItemListener

class RecentContactAdapter(
    activity: BaseActivity,
    listener: OnPhoneSelectListener,
    onDeleteListener: EditableItemListener<RecentVO>,
    onAddClickListener: OnAddClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val phoneListener = listener
    private val addClickListener = onAddClickListener
    private val deleteListener: EditableItemListener<RecentVO> = onDeleteListener
    private val activity: BaseActivity = activity
    private val emptyType = 1
    private val contactType = 2
    private val recentType = 3

    /**
     * The caller's list object is stored directly, so removeRecent also changes it.
     */
    fun setRecentItems(result: MutableList<RecentVO>) {
        recentItems = result
        contactItems.clear()
        notifyDataSetChanged()
    }

    private var recentItems: MutableList<RecentVO> = ArrayList()
    private var contactItems: MutableList<ContactVO> = ArrayList()

    /**
     * searchKey is given to every contact row when it binds. An empty result with recents present
     * falls back to the recent list.
     */
    fun setContactResults(result: MutableList<ContactVO>, searchKey: String) {
        this.searchKey = searchKey
        contactItems = result
        notifyDataSetChanged()
    }

    /**
     * The count follows the active type, and the empty state shows one row.
     */
    override fun getItemCount(): Int {
        return if (getItemViewType(0) == emptyType) {
            1
        } else if (getItemViewType(0) == contactType) {
            contactItems.size
        } else if (getItemViewType(0) == recentType) {
            recentItems.size
        } else {
            throw IllegalStateException("getItemCount 没有对应的状态")
        }
    }

    private var searchKey: String = ""

    /**
     * position is ignored. For example, 3 recents and 2 contacts give contactType and 2 rows. 3
     * recents and no contacts give recentType.
     */
    override fun getItemViewType(position: Int): Int {
        return if (recentItems.size == 0 && contactItems.size == 0) {
            emptyType
        } else if (recentItems.size != 0 && contactItems.size == 0) {
            recentType
        } else {
            contactType
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type: Int = getItemViewType(0)
        // The empty row has no data to bind.
        if (type == emptyType) return
        if (type == contactType) {
            (holder as ContactViewHolder).bind(contactItems[position], searchKey)
        } else if (type == recentType) {
            (holder as RecentCallViewHolder).bind(recentItems[position], object : EditableItemListener<RecentVO> {
                override fun onItemUpdated(position: Int, m: RecentVO) {
                    deleteListener.onItemUpdated(position, m)
                }

                // The row is removed before the listener hears of it, and the position passed is
                // the one captured when the row was bound.
                override fun onItemChanged(index: Int, m: RecentVO) {
                    removeRecent(position)
                    deleteListener.onItemChanged(position, m)
                }

                override fun onItemInserted(position: Int, m: RecentVO) {
                    deleteListener.onItemInserted(position, m)
                }
            })
        } else {
            throw IllegalStateException("onBindViewHolder 没有对应的 viewType: $type")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == emptyType) {
            EmptyViewHolder.factory.create(activity, parent)
        } else if (viewType == contactType) {
            ContactViewHolder.FACTORY.create(activity, phoneListener)
        } else if (viewType == recentType) {
            RecentCallViewHolder.factory.create(activity, phoneListener, addClickListener)
        } else {
            throw IllegalStateException("onCreateViewHolder 没有对应的 viewType: $viewType")
        }
    }

    interface OnAddClickListener {
        fun onAddClick(locationY: IntArray, recentVO: RecentVO)
    }


    interface OnPhoneSelectListener {
        fun onPhoneSelected(phone: String, isSameCountry: Boolean, shouldRebuild: Boolean)
    }

    /**
     * Indexes at or past the end are ignored. For example, with 4 items, removing index 1 notifies
     * that removal and rebinds positions 1 to 2. Removing the last item switches to the empty row,
     * so everything is redrawn.
     */
    fun removeRecent(adapterPosition: Int) {
        if (recentItems.isEmpty()) return
        if (recentItems.size <= adapterPosition) return
        val recentVO = recentItems.removeAt(adapterPosition)
        if (recentItems.isEmpty()) {
            notifyDataSetChanged()
            return
        }
        notifyItemRemoved(adapterPosition)
        notifyItemRangeChanged(adapterPosition, (recentItems.size - adapterPosition))
    }


}
