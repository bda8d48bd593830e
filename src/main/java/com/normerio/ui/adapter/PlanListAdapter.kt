/*
 * Shows PlanVO groups through PlanViewHolder, and a tap leaves exactly one item selected across
 * all groups, with showDesc set only on the group that holds it. Each bind hands the holder a
 * PlanItemListener. Its scroll requests go to smoothScrollListener.onResult, and its item taps
 * rewrite the flags before calling onPlanSelected. findSelectedPlan then reads the result back.
 */
package com.normerio.ui.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.normerio.base.BaseActivity
import com.normerio.been.PlanVO as PlanBean
import com.normerio.been.PlanVO as PlanVO2
import com.normerio.ui.viewHolder.PlanViewHolder
import com.normerio.widget.ResultCallback

@SuppressLint("NotifyDataSetChanged")
class PlanListAdapter(
    private val activity: BaseActivity, val smoothScrollListener: PlanChangeListener,
    private val displayMode: Int = PlanViewHolder.defaultMode()
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var plans: List<PlanVO2> = ArrayList()
        private set

    interface PlanChangeListener : ResultCallback<Int?> {
        fun onPlanSelected(it: PlanBean?)
    }

    fun setData(data: List<PlanVO2>) {
        plans = data
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as PlanViewHolder).bindPlans(
            plans[position],
            object : PlanItemListener {
                override fun onScrollToPosition(index: Int) {
                    smoothScrollListener.onResult(index)
                }

                override fun onResult(it: PlanBean) {
                    // A tap on the item already selected does nothing. Otherwise all flags are
                    // cleared, the tapped item is marked, and a second pass sets showDesc on
                    // whichever group contains it. If the item is in no group, no group shows its
                    // description.
                    if (!it.selected == true) {
                        for (vo in plans) {
                            vo.showDesc = false
                            for (bean in vo.list) {
                                bean.selected = false
                            }
                        }
                        it.selected = true
                        for (vo in plans) {
                            for (bean in vo.list) {
                                if (bean.selected == true) vo.showDesc = true
                            }
                        }
                        smoothScrollListener.onPlanSelected(it)
                    }
                }
            }, displayMode
        )
    }

    /**
     * Unlike the ChoosePlanAdapter version, never returns null: with no selected item it returns a
     * new empty PlanVO.
     */
    fun findSelectedPlan(): PlanVO2 {
        for (vo in plans) {
            for (bean in vo.list) {
                if (bean.selected == true) return vo
            }
        }
        return PlanVO2()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PlanViewHolder.create(activity)
    }

    override fun getItemCount(): Int {
        return plans.size
    }

    interface PlanItemListener : ResultCallback<PlanBean> {
        fun onScrollToPosition(index: Int)
        /**
         * Defaults to onResult, so calling it runs the same selection logic.
         */
        fun onPlanSelected(plan: PlanBean) = onResult(plan)
    }

    fun setPlans(data: List<PlanVO2>) = setData(data)
}
