package com.normerio.base

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * Keeps the binding and the owning activity. The binding's root becomes the item view.
 */
open class BaseViewHolder<V: ViewBinding>(val mActivity: BaseActivity, val mItemView: V): RecyclerView.ViewHolder(mItemView.root) {
    /** The binding under the name the holders read it by. */
    val itemBinding: V get() = mItemView

    val activity: BaseActivity get() = mActivity

}
