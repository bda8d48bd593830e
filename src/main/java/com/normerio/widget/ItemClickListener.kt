package com.normerio.widget

/**
 * Reports the item (or index) picked in a list.
 */
fun interface ItemClickListener<T> {
    fun onItemSelected(item: T)
}
