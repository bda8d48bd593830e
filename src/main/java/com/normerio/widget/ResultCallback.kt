/*
 * Functional callback that delivers one result value of type T.
 */
package com.normerio.widget

fun interface ResultCallback<T> {
    fun onResult(t: T)
}
