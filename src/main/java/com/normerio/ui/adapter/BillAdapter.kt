/*
 * Extends MultiTypeAdapter to replace or append bill entries, logging each incoming batch and
 * sending the matching change notice.
 */
package com.normerio.ui.adapter

import com.blankj.utilcode.util.LogUtils
import com.normerio.base.BaseActivity
import com.normerio.been.BillVO
import adapter.MultiTypeAdapter

class BillAdapter(private val activity: BaseActivity, data: List<BillVO>) : MultiTypeAdapter<BillVO>(activity, data) {

    fun replaceData(b: List<BillVO>) {
        LogUtils.i(b)
        items = b.toMutableList()
        notifyDataSetChanged()
    }

    fun addData(b: List<BillVO>) {
        LogUtils.i(b)
        if (b.isNotEmpty()) {
            if (items == null) {
                items = arrayListOf()
            }
            items!!.addAll(b)
            // Appended rows start at the new size minus the batch size: with 5 held and 3 added,
            // rows 5 to 7 are inserted.
            notifyItemRangeInserted(items!!.size - b.size, b.size)
        }
    }

}
