/*
 * Callback receiving a changed number string plus a rebuild flag.
 */
package com.normerio.ui.fragment

interface NumberListener {
    fun onNumberChanged(number: String, shouldRebuild: Boolean)
}
