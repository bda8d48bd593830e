/*
 * Lists record summaries. It shows no rows before any list is set, and one placeholder row with a
 * text string once an empty list is set. The item type depends only on whether the list is empty,
 * not on the position.
 */
package com.normerio.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.been.RecordBriefVO
import com.normerio.ui.viewHolder.IconTextViewHolder
import com.normerio.ui.viewHolder.RecordItemViewHolder
import com.normerio.utils.ResUtils

class RecordAdapter(private val activity: BaseActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This stays null until setRecords is first called.
     */
    private var records: List<RecordBriefVO>? = null
    private val emptyViewType = 0xFF
    private val contentViewType = 1

    /**
     * null gives 0 rows, an empty list gives 1 placeholder row, and otherwise there is one row per
     * record.
     */
    override fun getItemCount(): Int {
        return when {
            records == null -> 0
            records!!.isEmpty() -> 1
            else -> records!!.size
        }
    }

    override fun getItemViewType(position: Int): Int = if (records != null && records!!.isEmpty()) emptyViewType else contentViewType

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = when {
        getItemViewType(position) == emptyViewType -> {
            (holder as IconTextViewHolder).bindText(ResUtils.helper.getString(R.string.S4))
        }
        else -> (holder as RecordItemViewHolder).bind(records!![position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when {
        getItemViewType(viewType) == emptyViewType -> IconTextViewHolder.FACTORY.create(activity, parent)
        else -> RecordItemViewHolder.factory.create(activity)
    }

    /**
     * The list object is kept as given, and all rows are redrawn.
     */
    fun setRecords(list: List<RecordBriefVO>) {
        this.records = list
        notifyDataSetChanged()
    }
}
