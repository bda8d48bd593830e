/*
 * Bottom dialog wrapper that shows a confirm or cancel prompt asking the user to register.
 * showDialog builds a separate dialog with CommonDialogBuilder and keeps it in dialog, and
 * dismissDialog acts on that inner dialog rather than on this one. Confirming dismisses the prompt
 * and opens RegisterActivity, passing whereFrom along.
 */
package com.normerio.widget

import android.content.DialogInterface

import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.ui.activity.RegisterActivity
import com.normerio.utils.ResUtils
import com.normerio.widget.customDialogBuilder.CommonDialogBuilder

class RegisterPromptDialog : BottomDialog {

    /**
     * Null until showDialog runs. Each later call replaces the reference.
     */
    private var dialog: BottomDialog? = null
    private val activity: BaseActivity
    private val whereFrom: String

    /**
     * Delegates with a theme resource id of 0.
     */
    @JvmOverloads
    constructor(context: BaseActivity, whereFrom: String) : this(context, 0, whereFrom)

    constructor(context: BaseActivity, themeResId: Int, whereFrom: String) : super(context, themeResId) {
        this.activity = context
        this.whereFrom = whereFrom
    }

    /**
     * Does nothing if showDialog was never called.
     */
    fun dismissDialog() {
        this.dialog?.dismiss()
    }

    /**
     * Every call builds and shows a new dialog. A dialog shown earlier is not dismissed here.
     */
    fun showDialog() {
        dialog = CommonDialogBuilder(activity)
                .setConfirmButton(DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    // Forwards the caller's whereFrom so that RegisterActivity receives the origin
                    // given to this dialog.
                    RegisterActivity.startForMode(activity, whereFrom, 0)
                })
                .setCancelButton(DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                .setMessage(ResUtils.getStringById(R.string.register_prompt_message))
                .buildDialog()

        dialog?.show()
    }
}
