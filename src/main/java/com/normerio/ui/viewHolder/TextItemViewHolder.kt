/*
 * Wraps a LinearTextBinding row that shows a single string; create inflates it against the parent
 * and bindText sets the text.
 */
package com.normerio.ui.viewHolder

import android.view.ViewGroup
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewHolder
import app.binding.LinearTextBinding

class TextItemViewHolder(activity: BaseActivity, view: LinearTextBinding) :
    BaseViewHolder<LinearTextBinding>(activity, view) {

    companion object {
        /* This companion under the names callers reach it by. */
        @get:JvmName("factoryAlias")
        val factory: Companion get() = this


        fun create(
            activity: BaseActivity,
            parent: ViewGroup
        ): TextItemViewHolder {
            // Passing parent with false resolves the root's layout attributes against parent
            // without attaching it, leaving attachment to the caller.
            val binding = LinearTextBinding.inflate(activity.layoutInflater,parent,false)
            return TextItemViewHolder(activity, binding)
        }

    }

    fun bindText(string: String) {
        mItemView.text.setText(string)
    }

}
