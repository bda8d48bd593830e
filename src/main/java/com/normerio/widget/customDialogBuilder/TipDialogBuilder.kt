package com.normerio.widget.customDialogBuilder

import android.content.Context
import android.content.DialogInterface
import com.normerio.been.TipListVO
import com.normerio.widget.BottomDialog

/**
 * The membership tip: the benefits of vo, one a line, with an OK button running the click
 * listener.
 */
class TipDialogBuilder(private val context: Context, private val vo: TipListVO) {
    private var listener: DialogInterface.OnClickListener? = null

    fun setClickListener(listener: DialogInterface.OnClickListener?): TipDialogBuilder {
        this.listener = listener
        return this
    }

    fun buildDialog(): BottomDialog = CustomDialogBuilder(context)
        .setMessage(vo.benefits.joinToString("\n"))
        .setGravity(android.view.Gravity.START)
        .setPositiveButton(null, listener)
        .setCancelable(false)
        .buildDialog()
}
