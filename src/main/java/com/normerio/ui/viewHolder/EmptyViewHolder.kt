/*
 * Builds a list row that shows nothing: the factory inflates the empty layout against a parent,
 * and construction hides both the icon and the text.
 */
package com.normerio.ui.viewHolder

import android.view.View
import android.view.ViewGroup
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewHolder
import app.binding.EmptyBinding

class EmptyViewHolder(activity: BaseActivity, itemView: EmptyBinding) :
    BaseViewHolder<EmptyBinding>(activity, itemView) {

    companion object {
        /* This companion under the names callers reach it by. */
        @get:JvmName("factoryAlias")
        val factory: Companion get() = this

        /// 创建
        fun create(activity: BaseActivity, parent: ViewGroup): EmptyViewHolder {
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // and leaves adding the view to the list.
            val binding = EmptyBinding.inflate(activity.layoutInflater, parent, false)
            return EmptyViewHolder(activity, binding)
        }
    }

    init {
        itemBinding.emptyIcon.visibility = View.GONE
        itemBinding.emptyText.visibility = View.GONE
    }
}
