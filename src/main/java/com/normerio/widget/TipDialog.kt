package com.normerio.widget

import android.content.Context
import com.normerio.widget.customDialogBuilder.CustomDialogBuilder

/**
 * A message with a single OK button that closes it.
 */
class TipDialog(private val context: Context, private val message: String) {

    fun showDialog() {
        CustomDialogBuilder(context).setMessage(message).setPositiveButton(null).buildDialog().show()
    }
}
