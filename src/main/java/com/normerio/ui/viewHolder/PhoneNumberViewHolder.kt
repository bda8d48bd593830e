/*
 * A thin holder for a phone-number row that hands all binding to one PhoneNumberViewBinder shared
 * through the companion. create inflates the row through that binder. bindPhone passes every
 * argument, plus this holder's binding, straight to the binder's bind.
 */
package com.normerio.ui.viewHolder

import binder.ItemViewBinder
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewHolder
import com.normerio.been.Number
import com.normerio.widget.ViewClickListener
import databinding.PhoneNumberItemBinding
import numberbinder.PhoneNumberViewBinder

class PhoneNumberViewHolder(activity: BaseActivity, view: PhoneNumberItemBinding) : BaseViewHolder<PhoneNumberItemBinding>(activity, view) {

    fun bindPhone(
            phone: String, isSelected: Boolean, isShowTitle: Boolean, clickListener: ViewClickListener,
            clickListener2: ViewClickListener, tip: String, subStatus: Int, number: Number, showSearch: Boolean
    ) {
        viewBinder.bind(phone, isSelected, isShowTitle, clickListener, clickListener2, tip, subStatus, itemBinding, number, showSearch)
    }

    companion object Factory {
        /* This companion under the names callers reach it by. */
        @get:JvmName("FACTORYAlias")
        val FACTORY: Factory get() = this

        /**
         * This single instance lives in the companion, so every PhoneNumberViewHolder uses the
         * same binder.
         */
        private val viewBinder: ItemViewBinder<PhoneNumberItemBinding> = PhoneNumberViewBinder()

        fun getViewBinder() = viewBinder

        fun create(activity: BaseActivity): PhoneNumberViewHolder {
            return PhoneNumberViewHolder(activity, getViewBinder().inflate(activity.layoutInflater))
        }
    }
}
