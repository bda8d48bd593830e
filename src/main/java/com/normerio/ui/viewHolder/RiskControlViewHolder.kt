/*
 * Shows one risk-control item. bind chooses the texts and the click target by item type: type 1
 * leads to UpdateYourProfileActivity and type 2 to ProofIdentityActivity. It then styles the
 * actionText badge from a status that DeepLinkHelper combines from two fields.
 */
package com.normerio.ui.viewHolder

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewHolder
import com.normerio.been.RiskControlListVO
import com.normerio.ui.activity.ProofIdentityActivity
import com.normerio.ui.activity.UpdateYourProfileActivity
import com.normerio.utils.DeepLinkHelper
import com.normerio.utils.ResUtils
import app.binding.FrameTextBinding

class RiskControlViewHolder(
    activity: BaseActivity,
    view: FrameTextBinding
) : BaseViewHolder<FrameTextBinding>(activity, view) {
    companion object {
        /* This companion under the names callers reach it by. */
        @get:JvmName("factoryAlias")
        val factory: Companion get() = this

        fun create(activity: BaseActivity, parent: ViewGroup) =
            RiskControlViewHolder(
                activity, FrameTextBinding.inflate(
                    activity.layoutInflater, parent, false
                )
            )
    }

    /**
     * Converts dp to whole pixels by scaling with screen density and adding 0.5 before truncation;
     * for example, 1dp at density 2.75 gives 3.25, so 3px.
     */
    private fun dpToPx(dpValue: Float): Int {
        val scale = activity.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    // Text colours the badge was inflated with, used by styles that name no text colour.
    private val defaultActionTextColors = itemBinding.actionText.textColors

    private fun onProfileClick(v: View) {
        UpdateYourProfileActivity.launcher.start(activity, false)
    }

    private fun onIdentityClick(v: View) {
        ProofIdentityActivity.launcher.start(activity)
    }

    fun bind(data: RiskControlListVO.RiskControl) {
        // Types other than 1 and 2 set neither the texts nor the listener, so the row keeps
        // whatever an earlier bind left.
        if (data.type == 1){
            itemBinding.footerText.text = ResUtils.helper.getStringById(R.string.ga)
            itemBinding.subtitleText.text = ResUtils.helper.getStringById(R.string.ha)
            itemBinding.titleText.setOnClickListener { onProfileClick(it) }
        }else if (data.type == 2){
            itemBinding.footerText.text = ResUtils.helper.getStringById(R.string.S5)
            itemBinding.subtitleText.text = ResUtils.helper.getStringById(R.string.T5)
            itemBinding.titleText.setOnClickListener { onIdentityClick(it) }
        }

        val status = DeepLinkHelper.instance.combineStatus(data.status,data.useCaseStatus)

        // Made visible first so that each branch starts from a shown badge. A status below 1 hides
        // it. A status of 1 or more that is not 1, 2 or 100, for example 3, stays visible with the
        // fill, stroke, colour and text left by the previous bind.
        itemBinding.actionText.visibility = View.VISIBLE
        when {
            status < 1 -> {
                itemBinding.actionText.visibility = View.GONE
            }
            status == 1 -> {//FCEAD0 边框F9CF40
                itemBinding.actionText.solid = Color.parseColor("#FCEAD0")
                itemBinding.actionText.strokeColor = Color.parseColor("#F9CF40")
                itemBinding.actionText.strokeWidth = dpToPx(1f).toFloat()
                itemBinding.actionText.setTextColor(defaultActionTextColors)
                itemBinding.actionText.text = ResUtils.helper.getStringById(R.string.B6)
            }
            status == 2 -> {//E0F4E3 边框63C773 文字276E33
                itemBinding.actionText.solid = Color.parseColor("#E0F4E3")
                itemBinding.actionText.strokeColor = Color.parseColor("#63C773")
                itemBinding.actionText.strokeWidth = dpToPx(1f).toFloat()
                itemBinding.actionText.setTextColor(Color.parseColor("#276E33"))
                itemBinding.actionText.text = ResUtils.helper.getStringById(R.string.C9)
            }
            status == 100 -> {//FFE6E6
                itemBinding.actionText.solid = Color.parseColor("#FFE6E6")
                itemBinding.actionText.strokeColor = ResUtils.helper.getColorById(R.color.colorResUpperY)
                itemBinding.actionText.strokeWidth = dpToPx(1f).toFloat()
                itemBinding.actionText.setTextColor(ResUtils.helper.getColorById(R.color.colorResUpperY))
                itemBinding.actionText.text = ResUtils.helper.getStringById(R.string.p4)
            }
        }
    }
}
