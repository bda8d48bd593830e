package com.normerio.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.been.MelteRex
import com.normerio.been.MelteRexListVO

/**
 * The owned virtual numbers with an edit mode: a header row with the edit switch (and, while
 * editing, select-all and delete), then one row per number, each with a check box while editing.
 * Deleting reports every checked number to the ActionListener.
 */
class VirtualNumberAdapter(
    private val activity: BaseActivity,
    private val listener: ActionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface ActionListener {
        fun onDeleteClick(telCode: String, phone: String)
        fun onSelectAllChanged(allSelected: Boolean)
        fun onEditChanged(isEditing: Boolean)
    }

    private val phones = ArrayList<MelteRex>()
    private val checked = HashSet<Int>()
    private var editing = false

    fun setData(data: MelteRexListVO) {
        phones.clear()
        phones.addAll(data.virtualPhones)
        checked.clear()
        notifyDataSetChanged()
    }

    fun isEditing(): Boolean = editing

    fun exitEditMode() {
        if (!editing) return
        editing = false
        checked.clear()
        listener.onEditChanged(false)
        notifyDataSetChanged()
    }

    private fun enterEditMode() {
        editing = true
        listener.onEditChanged(true)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = if (phones.isEmpty()) 0 else phones.size + 1

    override fun getItemViewType(position: Int): Int = if (position == 0) TYPE_HEADER else TYPE_NUMBER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == TYPE_HEADER) R.layout.virtual_number_header else R.layout.virtual_number_item
        val view = LayoutInflater.from(activity).inflate(layout, parent, false)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        if (position == 0) {
            val edit = view.findViewById<TextView>(R.id.virtual_edit)
            val selectAll = view.findViewById<CheckBox>(R.id.virtual_select_all)
            val delete = view.findViewById<TextView>(R.id.virtual_delete)
            edit.setText(if (editing) R.string.virtual_number_done else R.string.virtual_number_edit)
            edit.setOnClickListener { if (editing) exitEditMode() else enterEditMode() }
            selectAll.visibility = if (editing) View.VISIBLE else View.GONE
            delete.visibility = if (editing) View.VISIBLE else View.GONE
            selectAll.setOnCheckedChangeListener(null)
            selectAll.isChecked = editing && checked.size == phones.size
            selectAll.setOnCheckedChangeListener { _, all ->
                checked.clear()
                if (all) phones.indices.forEach { checked.add(it) }
                listener.onSelectAllChanged(all)
                notifyItemRangeChanged(1, phones.size)
            }
            delete.setOnClickListener {
                checked.sorted().mapNotNull { phones.getOrNull(it) }.forEach {
                    listener.onDeleteClick(it.telCode, it.phone)
                }
            }
            return
        }
        val index = position - 1
        val phone = phones[index]
        view.findViewById<TextView>(R.id.virtual_phone).text = "+${phone.telCode} ${phone.phone}"
        val check = view.findViewById<CheckBox>(R.id.virtual_check)
        check.visibility = if (editing) View.VISIBLE else View.GONE
        check.setOnCheckedChangeListener(null)
        check.isChecked = checked.contains(index)
        check.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) checked.add(index) else checked.remove(index)
            notifyItemChanged(0)
        }
        view.setOnClickListener { if (editing) check.toggle() }
    }

    companion object {
        private const val TYPE_HEADER = 1
        private const val TYPE_NUMBER = 2
    }
}
