/*
 * Builds a fixed header row whose two titles are filled once in init from string resources, so
 * there is no bind step.
 */
package com.normerio.ui.viewHolder

import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewHolder
import com.normerio.utils.ResUtils
import app.binding.RelativeTextPairBinding

class CurrencyHeaderViewHolder(
    activity: BaseActivity,
    view: RelativeTextPairBinding
) : BaseViewHolder<RelativeTextPairBinding>(activity, view) {
    companion object {
        /* This companion under the names callers reach it by. */
        @get:JvmName("factoryAlias")
        val factory: Companion get() = this

        fun create(activity: BaseActivity) =
            CurrencyHeaderViewHolder(
                activity, RelativeTextPairBinding.inflate(
                    activity.layoutInflater
                )
            )
    }

    init {
        // Each text is a resource string, a line break, then "(US$/", another resource string and
        // ")"; "$/" is not a template in Kotlin, so the dollar sign stays literal.
        itemBinding.subtitleView.text =
            "${ResUtils.helper.getStringById(R.string.pd)}\n(US$/${ResUtils.helper.getStringById(R.string.mc)})"
        itemBinding.titleView.text =
            "${ResUtils.helper.getStringById(R.string.lb)}\n(US$/${ResUtils.helper.getStringById(R.string.mc)})"
    }
}
