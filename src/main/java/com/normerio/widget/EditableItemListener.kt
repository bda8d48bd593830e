/*
 * Extends ItemListener with callbacks for an item updated or inserted at an index.
 */
package com.normerio.widget

interface EditableItemListener<T> : ItemListener<T> {
    fun onItemUpdated(index: Int, item: T)
    fun onItemInserted(index: Int, item: T)
}
