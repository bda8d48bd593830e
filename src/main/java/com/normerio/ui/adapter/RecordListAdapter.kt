/*
 * Lists RecordVO items with one highlighted row and reports the highlighted record to
 * RecordSelectListener whenever it changes. Each bind builds a RecordItemActions that holds the
 * record, the adapter and the row index. That object handles taps, sharing and confirmed deletion
 * by editing the adapter's list and selectedPosition directly. Because the actions capture the
 * index at bind time, every change to the list must rebind the affected rows.
 */
package com.normerio.ui.adapter

import android.content.DialogInterface
import android.content.Intent
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.greendao.entry.RecordVO
import com.normerio.init.PingMeApplication
import com.normerio.ui.viewHolder.RecordViewHolder
import com.normerio.utils.AppUtils
import com.normerio.utils.ResUtils
import com.normerio.widget.customDialogBuilder.CommonDialogBuilder
import logging.Logger
import java.io.File

class RecordListAdapter(
    private val activity: BaseActivity,
    private val listener: RecordSelectListener
) : RecyclerView.Adapter<RecordViewHolder>() {
    /**
     * Holds the caller's list object from setRecords, so deletions here also remove from that
     * list.
     */
    private var records: MutableList<RecordVO>? = null
    /**
     * Index of the highlighted row. setRecords keeps it while it still fits the new list, and
     * otherwise sets it back to 0.
     */
    private var selectedPosition = 0

    /**
     * Created anew on each bind, so a row rebound at a new index gets a fresh position.
     */
    class RecordItemActions(
        private val vo: RecordVO,
        private val adapter: RecordListAdapter,
        private val position: Int
    ) : RecordViewHolder.RecordListener {
        private fun deleteRecord(
            adapter: RecordListAdapter,
            position: Int,
            dialog: DialogInterface?,
            which: Int
        ) {
            // Removes from the list and deletes the same record through the record DAO. It then
            // moves the highlight back one row when it sat at or after the removed row: selected 3
            // with row 1 removed gives 2, while selected 0 stays 0.
            val deleted =
                if (adapter.records != null) adapter.records!!.removeAt(position) else null
            PingMeApplication.instance().recordDaoManager().delete(deleted)
            adapter.notifyItemRemoved(position)
            if (adapter.selectedPosition > 0 && adapter.selectedPosition >= position) adapter.selectedPosition =
                adapter.selectedPosition - 1
            val records = adapter.records
            // Rebinds every row, so each row's position is its record's index again. For example,
            // with size 5, rows 0 to 4 are rebound. An empty list reports null to the listener.
            if (adapter.selectedPosition > -1 && records != null && !records.isEmpty()) {
                adapter.notifyItemRangeChanged(
                    0,
                    adapter.records!!.size
                )
                adapter.listener.onRecordSelected(adapter.records!![adapter.selectedPosition])
            } else {
                adapter.listener.onRecordSelected(null)
            }
            dialog?.dismiss()
        }

        override fun onMenuAction() {
            // Deletion runs only from the positive button of this confirmation dialog.
            CommonDialogBuilder(adapter.activity)
                .setMessage(R.string.j1)
                .setPositiveButton(
                    R.string.c1,
                    { dialog, which -> deleteRecord(adapter, position, dialog, which) },
                    true
                )
                .setNegativeButton(R.string.Oa)
                .buildDialog()
                .show()
        }

        override fun onSecondaryAction() {
            Logger.info("record share:" + vo.fileName)
            // Shares the record's file as audio/x-wav under a chooser titled with the activity
            // title, and only when some app can handle the intent; otherwise it just logs.
            val intent = AppUtils.buildShareFileIntent(
                "audio/x-wav",
                File(vo.fileName),
                ResUtils.getStringById(R.string.n6)
            )
            if (AppUtils.isIntentResolvable(intent)) {
                adapter.activity.startActivity(
                    Intent.createChooser(
                        intent,
                        adapter.activity.title
                    )
                )
            } else Logger.error("没有可分享的app")
        }

        override fun onClick() {
            // Both the old and new rows are notified so the highlight moves off one and onto the
            // other.
            val previousPosition = adapter.selectedPosition
            adapter.selectedPosition = position
            adapter.notifyItemChanged(previousPosition)
            adapter.notifyItemChanged(position)
            adapter.listener.onRecordSelected(adapter.records!![position])
        }
    }

    interface RecordSelectListener {
        fun onRecordSelected(item: RecordVO?)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordViewHolder {
        return RecordViewHolder.create(activity)
    }

    override fun onBindViewHolder(holder: RecordViewHolder, position: Int) {
        if (records != null) {
            val vo = records!![position]
            if (vo != null) {
                holder.bindData(
                    vo, position == selectedPosition, RecordItemActions(
                        vo,
                        this, position
                    )
                )
            }
        }
    }

    fun setRecords(data: MutableList<RecordVO>) {
        records = data
        if (selectedPosition >= data.size) selectedPosition = 0
        notifyDataSetChanged()
        // After the refresh, reports the highlighted record, but only for a non-empty list. An
        // empty list reports nothing here, unlike deletion, which reports null.
        if (records != null && !records!!.isEmpty()) {
            listener.onRecordSelected(records!![selectedPosition])
        }
    }

    override fun getItemCount(): Int {
        return if (records == null) 0 else records!!.size
    }
}
