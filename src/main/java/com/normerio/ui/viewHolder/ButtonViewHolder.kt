/*
 * Holds a single button row: bindButton sets the label and routes the button's clicks to the given
 * listener, and create inflates the layout from the activity's inflater with no parent.
 */
package com.normerio.ui.viewHolder

import android.view.View
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewHolder
import com.normerio.widget.ViewClickListener
import app.binding.ButtonBinding

class ButtonViewHolder(
    activity: BaseActivity,
    view: ButtonBinding
) : BaseViewHolder<ButtonBinding>(activity, view) {
    companion object {
        fun create(activity: BaseActivity) =
            ButtonViewHolder(
                activity, ButtonBinding.inflate(
                    activity.layoutInflater
                )
            )
    }

    private fun dispatchClick(clickListener: ViewClickListener, v: View) {
        clickListener.onClick(v)
    }

    /**
     * Each bind replaces the earlier click listener, so a reused holder calls only the latest one.
     */
    fun bindButton(s: String, clickListener: ViewClickListener) {
        itemBinding.button.text = s
        itemBinding.button.setOnClickListener { dispatchClick(clickListener, it) }
    }
}
