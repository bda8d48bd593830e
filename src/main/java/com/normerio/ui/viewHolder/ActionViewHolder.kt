/*
 * Styles an action row's label by app variant and passes taps on the row's container to a listener
 * given at bind time. The companion's create inflates the binding with the activity's layout
 * inflater and wraps it in a new holder. bind and setLabel then work on that binding's views.
 */
package com.normerio.ui.viewHolder

import android.view.View
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewHolder
import com.normerio.utils.DeepLinkHelper
import com.normerio.utils.ResUtils
import com.normerio.widget.ViewClickListener
import app.binding.RelativeLinearTextBinding

internal class ActionViewHolder(activity: BaseActivity, view: RelativeLinearTextBinding) : BaseViewHolder<RelativeLinearTextBinding>(activity, view) {
    private fun onButtonClick(clickListener: ViewClickListener, v: View) {
        clickListener.onClick(v)
    }

    fun bind(clickListener: ViewClickListener) {
        // Four variant blocks are passed. Three of them set R.color.action_text and the fourth
        // sets R.color.action_text_alt, so only the variant that runs the fourth block gets the
        // alternate label color.
        DeepLinkHelper.instance.runForAppVariant(
                { itemBinding.label.setTextColor(ResUtils.helper.getColorById(R.color.action_text)) },
                { itemBinding.label.setTextColor(ResUtils.helper.getColorById(R.color.action_text)) },
                { itemBinding.label.setTextColor(ResUtils.helper.getColorById(R.color.action_text)) },
                { itemBinding.label.setTextColor(ResUtils.helper.getColorById(R.color.action_text_alt)) }
        )
        // setOnClickListener replaces any earlier listener, so a recycled row reports clicks only
        // to the listener from its latest bind.
        itemBinding.container.setOnClickListener { v -> onButtonClick(clickListener, v) }
    }

    fun setLabel(text: String) {
        itemBinding.label.setText(text)
    }

    companion object ActionViewHolderFactory {
        /* This companion under the names callers reach it by. */
        @get:JvmName("FACTORYAlias")
        val FACTORY: ActionViewHolderFactory get() = this
        @get:JvmName("factoryAlias")
        val factory: ActionViewHolderFactory get() = this

        fun create(activity: BaseActivity): ActionViewHolder {
            val binding = RelativeLinearTextBinding.inflate(activity.layoutInflater)
            return ActionViewHolder(activity, binding)
        }
    }
}
