/*
 * Functional interface, usable as a lambda, signalling that something has finished.
 */
package com.normerio.widget

fun interface FinishListener {
    fun onFinish()
}
