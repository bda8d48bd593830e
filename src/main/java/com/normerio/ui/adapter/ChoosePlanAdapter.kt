/*
 * Shows a list of PlanVO groups, each bound through PlanViewHolder2 with a display mode fixed at
 * construction. PlanBean and PlanVO2 are both import aliases of the same PlanVO class. Each bind
 * wraps the outer listener in a proxy. The proxy passes desc, scroll and change events on
 * unchanged. When a plan is chosen, it first clears the selected flag on every plan and every item
 * in its list, so findSelectedPlan can later find the chosen group.
 */
package com.normerio.ui.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.normerio.base.BaseActivity
import com.normerio.been.PlanVO as PlanBean
import com.normerio.been.PlanVO as PlanVO2
import com.normerio.ui.viewHolder.PlanViewHolder
import com.normerio.ui.viewHolder.PlanViewHolder2

@SuppressLint("NotifyDataSetChanged")
class ChoosePlanAdapter(
    private val activity: BaseActivity, val onChoosePlanAdapterListener: ChoosePlanListener,
    private val displayMode: Int = PlanViewHolder.defaultMode()
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Replaced by setData or setPlans, which only swap the reference and make no notify call of
     * their own.
     */
    var plans: List<PlanVO2> = ArrayList()
        private set

    interface ChoosePlanListener {
        fun onDescToggled(it: Boolean)
        fun onScrollToPosition(index: Int)
        fun onPlanChosen(planBean: PlanBean, planVO2: PlanVO2)
        fun onPlanDescChanged(planBean: PlanBean, planVO2: PlanVO2)
    }

    fun setData(data: List<PlanVO2>) {
        plans = data
    }

    /**
     * Every row uses type 0, and onCreateViewHolder ignores the type, so all rows are
     * PlanViewHolder2.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as PlanViewHolder2).bind(plans[position],
            object : ChoosePlanListener {
                override fun onDescToggled(it: Boolean) {
                    onChoosePlanAdapterListener.onDescToggled(it)
                }

                override fun onScrollToPosition(index: Int) {
                    onChoosePlanAdapterListener.onScrollToPosition(index)
                }

                override fun onPlanChosen(planBean: PlanBean, planVO2: PlanVO2) {
                    for (vo in plans) {
                        vo.selected = false
                        for (bean in vo.list) {
                            bean.selected = false
                        }
                    }
                    planBean.selected = true
                    planVO2.selected = true
                    onChoosePlanAdapterListener.onPlanChosen(planBean, planVO2)
                }

                override fun onPlanDescChanged(planBean: PlanBean, planVO2: PlanVO2) {
                    onChoosePlanAdapterListener.onPlanDescChanged(planBean, planVO2)
                }
            }, displayMode)
    }

    /**
     * Checks the items' selected flags, not the group's, and returns the first group that holds a
     * selected item, or null when none does.
     */
    fun findSelectedPlan(): PlanVO2? {
        for (vo in plans) {
            for (bean in vo.list) {
                if (bean.selected == true) return vo
            }
        }
        return null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PlanViewHolder2.create(activity)
    }

    override fun getItemCount(): Int {
        return plans.size
    }

    fun setPlans(data: List<PlanVO2>) = setData(data)
}
