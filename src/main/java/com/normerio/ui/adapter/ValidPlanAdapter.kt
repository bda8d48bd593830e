/*
 * Shows plans as single-choice rows in a RecyclerView. Each holder receives its own position and
 * the selected position. When a row reports a selection, the adapter logs it, passes the plan to
 * the ResultCallback, records the new position and redraws all rows so the highlight moves.
 */
package com.normerio.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.normerio.base.BaseActivity
import com.normerio.been.ValidPlanVO
import com.normerio.ui.viewHolder.ValidPlanViewHolder
import com.normerio.widget.PositionListener
import com.normerio.widget.ResultCallback

class ValidPlanAdapter constructor(
        private val activity: BaseActivity,
        private var data: List<ValidPlanVO>,
        private var listener: ResultCallback<ValidPlanVO>) : RecyclerView.Adapter<ValidPlanViewHolder>() {

    /**
     * Starts at 0, so the first plan counts as selected before any tap, and setData does not reset
     * it.
     */
    private var selectedPosition = 0

    override fun onBindViewHolder(holder: ValidPlanViewHolder, position: Int) {
        val vo = data[position]
        holder.bind(position, selectedPosition, vo, object : PositionListener<ValidPlanVO> {
            override fun onItemSelected(t: ValidPlanVO, position: Int) {
                LogUtils.i(t)
                listener.onResult(t)
                selectedPosition = position
                notifyDataSetChanged()
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ValidPlanViewHolder {
        return ValidPlanViewHolder.factory.create(activity, parent)
    }

    fun setData(data: List<ValidPlanVO>) {
        this.data = data
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
