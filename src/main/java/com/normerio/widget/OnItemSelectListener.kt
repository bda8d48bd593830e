package com.normerio.widget

/**
 * Reports the item picked in a selection dialog.
 */
fun interface OnItemSelectListener<T> {
    fun onSelect(item: T)
}
