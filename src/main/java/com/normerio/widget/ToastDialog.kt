package com.normerio.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.Window
import android.widget.TextView

/**
 * A short message in a dark bubble at the centre of the screen that closes itself after
 * [DURATION_MS], like a toast that stays in the activity's window.
 */
class ToastDialog(context: Context, message: String) : Dialog(context) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val density = context.resources.displayMetrics.density
        val text = TextView(context)
        text.text = message
        text.setTextColor(Color.WHITE)
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        text.gravity = Gravity.CENTER
        val padH = (20 * density).toInt()
        val padV = (12 * density).toInt()
        text.setPadding(padH, padV, padH, padV)
        text.background = GradientDrawable().apply {
            setColor(0xCC000000.toInt())
            cornerRadius = 8 * density
        }
        setContentView(text)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setDimAmount(0f)
        setCanceledOnTouchOutside(true)
    }

    override fun show() {
        super.show()
        Handler(Looper.getMainLooper()).postDelayed({
            if (isShowing) {
                try {
                    dismiss()
                } catch (e: IllegalArgumentException) {
                    // The window went away with its activity.
                }
            }
        }, DURATION_MS)
    }

    companion object {
        const val DURATION_MS = 2000L
    }
}
