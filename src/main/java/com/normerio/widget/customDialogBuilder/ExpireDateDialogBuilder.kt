package com.normerio.widget.customDialogBuilder

import android.content.Context
import android.content.DialogInterface
import com.normerio.R
import com.normerio.widget.BottomDialog

/**
 * Tells the new expiry date of the membership, with an OK button running the click listener.
 */
class ExpireDateDialogBuilder(private val context: Context, private val expireDate: String) {
    private var listener: DialogInterface.OnClickListener? = null

    fun setClickListener(listener: DialogInterface.OnClickListener?): ExpireDateDialogBuilder {
        this.listener = listener
        return this
    }

    fun buildDialog(): BottomDialog = CustomDialogBuilder(context)
        .setMessage(context.getString(R.string.expire_date) + expireDate)
        .setPositiveButton(null, listener)
        .setCancelable(false)
        .buildDialog()
}
