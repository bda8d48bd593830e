/*
 * ItemListener for delete and edit callbacks; onItemChanged defaults to doing nothing, so
 * implementers may skip it.
 */
package com.normerio.widget

interface ItemDeleteListener<T> : ItemListener<T> {
    fun onItemDeleted(index: Int, item: T)
    fun onEditClicked(index: Int, item: T)
    override fun onItemChanged(position: Int, item: T) {}
}
