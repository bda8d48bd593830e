/*
 * Holds a single-text row and sets its text in bindText.
 */
package com.normerio.ui.viewHolder

import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewHolder
import app.binding.RelativeSingleTextBinding

class TextViewHolder(activity: BaseActivity, itemView: RelativeSingleTextBinding) : BaseViewHolder<RelativeSingleTextBinding>(activity, itemView) {

    fun bindText(string: String) {
        itemBinding.textView.setText(string)
    }

    companion object Factory {
        /* This companion under the names callers reach it by. */
        @get:JvmName("FACTORYAlias")
        val FACTORY: Factory get() = this

        /**
         * Unlike IconTextViewHolder.create, no parent is passed, so no parent layout params are
         * applied at inflation.
         */
        fun create(activity: BaseActivity): TextViewHolder {
            return TextViewHolder(activity, RelativeSingleTextBinding.inflate(activity.layoutInflater))
        }
    }
}
