package com.normerio.widget

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.normerio.R
import com.normerio.been.MelteRex

/**
 * Bottom popup offering to subscribe to a number: the number with its calling code, the monthly
 * rent, the code rate and the next payment date. The confirm button hands the popup to the
 * listener, which closes it; a tap outside the sheet closes it without confirming.
 */
object SubscribePopup {

    interface OnConfirmListener {
        fun onConfirm(popupWindow: PopupWindow)
    }

    fun show(activity: Activity, melteRex: MelteRex, listener: OnConfirmListener): PopupWindow? {
        if (activity.isFinishing) return null
        val view = LayoutInflater.from(activity).inflate(R.layout.popup_subscribe, null)
        val popup = PopupWindow(
            view,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
            true
        )
        popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        view.findViewById<TextView>(R.id.subscribe_number).text = "+${melteRex.telCode} ${melteRex.phone}"
        view.findViewById<TextView>(R.id.subscribe_rent).text =
            activity.getString(R.string.subscribe_popup_rent, melteRex.subRent)
        view.findViewById<TextView>(R.id.subscribe_rate).text =
            activity.getString(R.string.subscribe_popup_rate, melteRex.codeRate)
        view.findViewById<TextView>(R.id.subscribe_date).text =
            activity.getString(R.string.subscribe_popup_date, melteRex.paymentDate)
        view.findViewById<View>(R.id.subscribe_confirm).setOnClickListener { listener.onConfirm(popup) }
        view.findViewById<View>(R.id.subscribe_root).setOnClickListener { popup.dismiss() }
        popup.showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0)
        return popup
    }
}
