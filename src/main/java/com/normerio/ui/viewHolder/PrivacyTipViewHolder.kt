/*
 * Renders a row with an optional linked tip text and an optional title that shows one of two
 * drawables. bind sets the tip's alignment and padding, hides whichever part has no content, and
 * picks the title's drawable from checkedPrivacy. Clicks on the title go to the given
 * ViewClickListener.
 */
package com.normerio.ui.viewHolder

import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewHolder
import com.normerio.utils.ResUtils
import com.normerio.utils.StringUtils
import com.normerio.widget.ViewClickListener
import app.binding.TitleRowBinding

class PrivacyTipViewHolder(
    activity: BaseActivity,
    view: TitleRowBinding
) : BaseViewHolder<TitleRowBinding>(activity, view) {
    companion object {
        /* This companion under the names callers reach it by. */
        @get:JvmName("factoryAlias")
        val factory: Companion get() = this

        fun create(activity: BaseActivity) =
            PrivacyTipViewHolder(
                activity, TitleRowBinding.inflate(
                    activity.layoutInflater
                )
            )
    }

    private fun dispatchClick(clickListener: ViewClickListener, v: View) {
        clickListener.onClick(v)
    }

    fun bind(clickListener: ViewClickListener, tip: SpannableString, tipGravity: Int, checkedPrivacy: Int) {
        itemBinding.subtitleText.gravity = tipGravity
        // Gravity is compared by equality, so only exactly Gravity.LEFT gets the dimenResLowerZ
        // side padding. Any other value, including LEFT combined with other flags, resets the
        // padding to zero, so a rebind does not keep old padding.
        if(tipGravity == Gravity.LEFT) {
            itemBinding.subtitleText.setPadding(ResUtils.helper.getDimenPixels(R.dimen.dimenResLowerZ), 0, ResUtils.helper.getDimenPixels(R.dimen.dimenResLowerZ), 0)
        }else{
            itemBinding.subtitleText.setPadding(0, 0, 0, 0)
        }
        if(StringUtils.helper.isEmpty(tip)){
            itemBinding.subtitleText.visibility = View.GONE
        }else{
            itemBinding.subtitleText.visibility = View.VISIBLE
            itemBinding.subtitleText.text = tip
            // LinkMovementMethod lets the clickable spans in the SpannableString respond to taps.
            itemBinding.subtitleText.movementMethod = LinkMovementMethod.getInstance()
        }
        // -1 hides the title and sets no listener; 0 selects one drawable; any other value selects
        // another drawable and tints it with colorResLowerP.
        if(checkedPrivacy == -1){
            itemBinding.titleText.visibility = View.GONE
        }else {
            itemBinding.titleText.visibility = View.VISIBLE
            if(checkedPrivacy == 0){
                itemBinding.titleText.setDrawable(R.drawable.drawableResLowerA0)
            }else {
                itemBinding.titleText.setDrawable(R.mipmap.z4)
                itemBinding.titleText.setDrawableTint(ResUtils.helper.getColorById(R.color.colorResLowerP))
            }

            itemBinding.titleText.setOnClickListener {
                dispatchClick(
                    clickListener,
                    it
                )
            }
        }
    }
}
