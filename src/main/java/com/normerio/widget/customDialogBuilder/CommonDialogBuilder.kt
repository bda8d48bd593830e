package com.normerio.widget.customDialogBuilder

import android.content.Context

/**
 * The common confirm/cancel message dialog: the same builder as [CustomDialogBuilder], used
 * where no picture is shown.
 */
open class CommonDialogBuilder(context: Context) : CustomDialogBuilder(context)
