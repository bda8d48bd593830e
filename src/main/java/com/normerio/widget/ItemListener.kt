/*
 * Generic callback reporting an item and its position when it changes.
 */
package com.normerio.widget

interface ItemListener<T> {
    fun onItemChanged(position: Int, item: T)
}
