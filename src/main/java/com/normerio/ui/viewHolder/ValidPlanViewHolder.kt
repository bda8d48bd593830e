/*
 * Shows one plan in a selectable list. bind highlights the row whose position equals
 * currentPosition and fills three buttons with the plan's title, tip and rent. Row taps are
 * reported to a PositionListener with the plan and its position.
 */
package com.normerio.ui.viewHolder

import android.view.View
import android.view.ViewGroup
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewHolder
import com.normerio.been.ValidPlanVO
import com.normerio.utils.ResUtils
import com.normerio.widget.PositionListener
import app.binding.ThreeButtonBinding

class ValidPlanViewHolder(
    activity: BaseActivity,
    itemView: ThreeButtonBinding
) : BaseViewHolder<ThreeButtonBinding>(activity, itemView) {
    companion object {
        /* This companion under the names callers reach it by. */
        @get:JvmName("factoryAlias")
        val factory: Companion get() = this

        fun create(activity: BaseActivity, parent: ViewGroup) =
            ValidPlanViewHolder(
                activity, ThreeButtonBinding.inflate(
                    activity.layoutInflater
                )
            )
    }

    private fun dispatchClick(
        onItemClickListener: PositionListener<ValidPlanVO>,
         vo: ValidPlanVO,
        position: Int,
        v: View
    ) {
        onItemClickListener.onItemSelected(vo, position)
    }


    fun bind(
        position: Int,
        currentPosition: Int,
         vo: ValidPlanVO,
        onItemClickListener: PositionListener<ValidPlanVO>
    ) {
        // Both branches set all three text colours and the background, so a recycled row drops an
        // old highlight. For example, with currentPosition 2, only the row bound at position 2
        // gets colorResLowerH0 and drawableResUpperL.
        if (position == currentPosition) {
            itemBinding.thirdButton.setTextColor(ResUtils.helper.getColorById(R.color.colorResLowerH0))
            itemBinding.secondButton.setTextColor(ResUtils.helper.getColorById(R.color.colorResLowerH0))
            itemBinding.firstButton.setTextColor(ResUtils.helper.getColorById(R.color.colorResLowerH0))
            itemBinding.rootLayout.background =
                ResUtils.helper.getDrawableById(R.drawable.drawableResUpperL)
        } else {
            itemBinding.thirdButton.setTextColor(ResUtils.helper.getColorById(R.color.colorResLowerE0))
            itemBinding.secondButton.setTextColor(ResUtils.helper.getColorById(R.color.colorResLowerE0))
            itemBinding.firstButton.setTextColor(ResUtils.helper.getColorById(R.color.colorResLowerE0))
            itemBinding.rootLayout.background =
                ResUtils.helper.getDrawableById(R.drawable.drawableResUpperK)
        }

        // thirdButton gets the title, secondButton the tip and firstButton the rent, the reverse
        // of the buttons' naming order.
        itemBinding.thirdButton.text = vo.title
        itemBinding.secondButton.text = vo.tip
        itemBinding.firstButton.text = vo.rent
        // The position reported is the value captured at this bind; it is not looked up when the
        // tap happens.
        itemBinding.root.setOnClickListener { dispatchClick(onItemClickListener, vo, position, it) }
    }
}
