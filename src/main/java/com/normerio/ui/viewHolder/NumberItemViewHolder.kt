/*
 * Fills a list row that shows one number, optionally under a title, and forwards taps on it to a
 * ViewClickListener. create inflates the binding. bindNumber then sets the title visibility, the
 * number text, a ripple, the click listener and either a selected or an unselected style. Some
 * style values are set again inside callbacks handed to
 * DeepLinkHelper.instance.invokeWePhoneMethod. Those overrides take effect only when that call
 * runs the second of its four callbacks.
 */
package com.normerio.ui.viewHolder

import android.view.View
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewHolder
import app.binding.TitleBarBinding
import com.normerio.ui.adapter.RippleAdjuster
import com.normerio.utils.DeepLinkHelper
import com.normerio.utils.ResUtils
import com.normerio.utils.ScreenUtils
import com.normerio.widget.ViewClickListener

open class NumberItemViewHolder(activity: BaseActivity, view: TitleBarBinding) :
    BaseViewHolder<TitleBarBinding>(activity, view) {

    companion object {
        /* This companion under the names callers reach it by. */
        @get:JvmName("factoryAlias")
        val factory: Companion get() = this


        fun create(
            activity: BaseActivity
        ): NumberItemViewHolder {
            val binding = TitleBarBinding.inflate(activity.layoutInflater)
            return NumberItemViewHolder(activity, binding)
        }

        private fun dispatchClick(clickListener: ViewClickListener, view: View) {
            clickListener.onClick(view)
        }
    }

    fun bindNumber(number: String, isSelected: Boolean, isShowTitle: Boolean, clickListener: ViewClickListener) {

        // GONE rather than INVISIBLE, so a hidden title takes no space in the row.
        if (isShowTitle) {
            mItemView.titleText.visibility = View.VISIBLE
        } else {
            mItemView.titleText.visibility = View.GONE
        }

        mItemView.itemNumberInfoCellLayout.content.let {
            it.text = number
            // An empty index 0 means this holder has no adjuster yet, so the ripple is added once
            // however often the holder is rebound.
            if (it.getAdjuster(0) == null) it.addAdjuster(RippleAdjuster(R.color.colorResLowerU))
            it.setOnClickListener { view ->
                dispatchClick(clickListener, view)
            }
            // Both branches set text colour, show state, stroke and background, so a recycled row
            // keeps none of these from its previous number. Only the selected branch sets a
            // drawable directly; the unselected branch sets one only inside its override.
            if (isSelected) {
                it.setTextColor(ResUtils.helper.getColorById(R.color.colorResLowerH0))
                it.setShowState(true)
                it.setStrokeColor(ResUtils.helper.getColorById(R.color.colorResLowerG0))
                it.setBackgroundResource(ScreenUtils.helper.getItemBackground())
                it.setDrawable(ResUtils.helper.getDrawableById(R.mipmap.x4))
                DeepLinkHelper.instance.invokeWePhoneMethod(
                    {},
                    {
                        it.setDrawable(ResUtils.helper.getDrawableById(R.mipmap.A4))
                        it.setStrokeColor(ResUtils.helper.getColorById(R.color.colorResLowerN0))
                    },
                    {},
                    {})
            } else {
                it.setTextColor(ResUtils.helper.getColorById(R.color.colorResLowerN))
                it.setShowState(false)
                it.setStrokeColor(ResUtils.helper.getColorById(R.color.colorResUpperQ))
                it.setBackgroundResource(R.color.colorResLowerH0)
                DeepLinkHelper.instance.invokeWePhoneMethod(
                    {},
                    {
                        it.setShowState(true)
                        it.setDrawable(ResUtils.helper.getDrawableById(R.mipmap.h5))
                    },
                    {},
                    {})
            }

            // Runs after the branch, so when its second callback fires, the text colour it sets
            // replaces the one chosen above for selected and unselected rows alike.
            DeepLinkHelper.instance.invokeWePhoneMethod({}, {
                it.setTextColor(ResUtils.helper.getColorById(R.color.colorResLowerP))
            }, {}, {})
        }
    }

}
