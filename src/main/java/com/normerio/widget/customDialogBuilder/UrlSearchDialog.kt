package com.normerio.widget.customDialogBuilder

import android.view.LayoutInflater
import app.binding.WheelPickerBinding
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.ui.adapter.ArrayWheelAdapter
import com.normerio.widget.PositionListener

/**
 * Wheel of the URL schemes a callback address can start with, opened on the one currently shown.
 * Confirming reports the chosen scheme and its index; cancelling reports the current text with
 * position -1.
 */
class UrlSearchDialog(
    activity: BaseActivity,
    private val current: String,
    private val listener: PositionListener<String>
) : BaseDialogBuilder<WheelPickerBinding>(activity) {

    private val schemes = listOf("https://", "http://")

    override fun createView(inflater: LayoutInflater): WheelPickerBinding = WheelPickerBinding.inflate(inflater)

    override fun isInterceptTouchEvent(): Boolean = false

    override fun initListeners() {
        getView().titleView.text = mActivity.getString(R.string.url_scheme_title)
        getView().secondWheel.adapter = ArrayWheelAdapter(schemes)
        getView().secondWheel.isCyclic = false
        val index = schemes.indexOf(current)
        getView().secondWheel.currentItem = if (index >= 0) index else 0
        getView().firstWheel.visibility = android.view.View.GONE
        getView().firstLabel.setOnClickListener {
            val i = getView().secondWheel.currentItem
            listener.onItemSelected(schemes[i], i)
            dialog?.dismiss()
        }
        getView().secondLabel.setOnClickListener {
            listener.onItemSelected(current, -1)
            dialog?.dismiss()
        }
    }
}
