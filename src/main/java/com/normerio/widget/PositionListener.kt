/*
 * Functional callback reporting a selected item together with its position.
 */
package com.normerio.widget

fun interface PositionListener<T> {
    fun onItemSelected(item: T, position: Int)
}
