package com.normerio.utils

import android.view.View

/** Opens and closes the drop-down list of sign-in methods. */
object MethodListHelper {
    @get:JvmName("instanceAlias")
    val instance: MethodListHelper get() = this

    fun toggle(list: View) {
        list.visibility = if (list.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }
}
