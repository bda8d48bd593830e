/*
 * Exposes a list as a WheelAdapter for a wheel picker, counting and indexing straight into it.
 */
package com.normerio.ui.adapter

import com.contrarywind.adapter.WheelAdapter

class ArrayWheelAdapter<T : Any> constructor(private val items: List<T>) : WheelAdapter<T> {
    override fun getItemsCount(): Int {
        return this.items.size
    }

    /**
     * An index outside 0 until size throws rather than returning a default.
     */
    override fun getItem(index: Int): T {
        return if (index >= 0 && index < items.size) {
            items[index]
        } else {
            throw ArrayIndexOutOfBoundsException(index)
        }
    }

}
