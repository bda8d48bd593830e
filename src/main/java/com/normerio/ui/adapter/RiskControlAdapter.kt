/*
 * Shows the riskControlList of the RiskControlListVO held by BaseRecyclerAdapter, one row per
 * entry.
 */
package com.normerio.ui.adapter

import android.view.ViewGroup
import com.normerio.base.BaseActivity
import com.normerio.base.BaseRecyclerAdapter
import com.normerio.been.RiskControlListVO
import com.normerio.ui.viewHolder.RiskControlViewHolder

class RiskControlAdapter constructor(
        activity: BaseActivity) : BaseRecyclerAdapter<RiskControlViewHolder, RiskControlListVO>(activity) {
    override fun onBindItem(holder: RiskControlViewHolder, position: Int, itemViewType: Int) {
        // Reached only when getItemCount is above zero, which requires both data and its list to
        // be non-null.
        val item = data!!.riskControlList[position]
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RiskControlViewHolder {
        return RiskControlViewHolder.factory.create(activity, parent)
    }

    override fun getItemCount(): Int {
        // A null data object and a null list both count as zero rows.
        return if (data == null) 0 else data?.riskControlList?.size ?: 0
    }

}
