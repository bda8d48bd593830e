package com.normerio.utils

import com.normerio.R

/** Styles the app's dialogs share. */
object StyleUtils {
    fun getDialogStyle(): Int = R.style.DialogTheme
}
