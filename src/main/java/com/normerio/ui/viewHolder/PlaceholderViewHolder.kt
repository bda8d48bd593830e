/*
 * Wraps the empty root layout, inflated without a parent, in a holder that has no binding logic
 * and only fills a list position.
 */
package com.normerio.ui.viewHolder

import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewHolder
import app.binding.EmptyRootBinding

class PlaceholderViewHolder(activity: BaseActivity, view: EmptyRootBinding) :
    BaseViewHolder<EmptyRootBinding>(activity, view) {

    companion object {
        fun create(activity: BaseActivity): PlaceholderViewHolder {
            val binding = EmptyRootBinding.inflate(activity.layoutInflater)
            return PlaceholderViewHolder(activity, binding)
        }
    }
}
