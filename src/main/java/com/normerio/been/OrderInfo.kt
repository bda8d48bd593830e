/*
 * Holds a source and an allow flag, which default to an empty source and false.
 */
package com.normerio.been

data class OrderInfo(
    var source: String = "",
    var isAllow: Boolean = false
)
