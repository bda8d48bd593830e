/*
 * A full-screen popup showing a MelteRex record: the phone number with its country code, the code
 * rate, the sub rent and the payment date. show inflates the layout, builds the popup and opens it
 * at the bottom of the activity's window. The init block wires close and cancel to dismiss. It
 * also wires the action button to the listener, which receives this popup.
 */
package com.normerio.widget

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.coorchice.library.SuperTextView
import com.normerio.R
import com.normerio.been.MelteRex
import com.normerio.utils.ResUtils

class ZipDetailPopup(contentView: View, width: Int, height: Int,
                     vo: MelteRex, listener: ZipDetailListener) : PopupWindow(contentView, width, height, true) {

    companion object {
        fun show(activity: Activity, vo: MelteRex, listener: ZipDetailListener) {
            val detailView = LayoutInflater.from(activity)
                    .inflate(R.layout.popup_zip_detail, null)
            // MATCH_PARENT in both directions makes the popup cover the window; the constructor
            // passes focusable true to PopupWindow.
            val popup = ZipDetailPopup(detailView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, vo, listener)
            popup.animationStyle = R.anim.animResLowerC
            popup.isTouchable = true
            // The interceptor returns false, so it consumes no touch and events go on to the
            // popup's normal handling.
            popup.setTouchInterceptor { v: View?, event: MotionEvent? ->
                return@setTouchInterceptor false
            }
            popup.showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0)
        }
    }

    init {
        LogUtils.i(vo)
        contentView.findViewById<View>(R.id.close).setOnClickListener {
            this.dismiss()
        }

        contentView.findViewById<View>(R.id.cancel).setOnClickListener {
            this.dismiss()
        }

        // The title view gets a filled, rounded rectangle as its background, with the colour and
        // corner radius taken from resources.
        val dialogTitle = contentView.findViewById<View>(R.id.dialog_title)
        dialogTitle.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(ResUtils.getColorById(R.color.colorResLowerX))
            cornerRadius = ResUtils.getDimenPixels(R.dimen.dimenResUpperV).toFloat()
        }

        (contentView.findViewById<MyTextView>(R.id.action_button)).setOnClickListener {
            listener.onAction(this)
        }

        (contentView.findViewById<SuperTextView>(R.id.phone_number)).text = "(+${vo.telCode}) ${vo.phone}"
        (contentView.findViewById<SuperTextView>(R.id.code_rate)).text = vo.codeRate
        (contentView.findViewById<SuperTextView>(R.id.sub_rent)).text = vo.subRent
        (contentView.findViewById<TextView>(R.id.payment_date)).text =
                String.format(ResUtils.getStringById(R.string.payment_date_format), vo.paymentDate.subSequence(0, 10))
    }

    /**
     * Implemented by callers of show. onAction runs when the action button is tapped and receives
     * this popup, so the caller decides whether to dismiss it.
     */
    interface ZipDetailListener {
        fun onAction(popupWindow: PopupWindow)
    }
}
