/*
 * Wheel picker for a coin amount. One wheel lists "N Coins" for each N from customStart to
 * customEnd inclusive and preselects currentAmount. Confirming passes the last selected amount to
 * listener and dismisses the dialog. The first wheel is hidden, and the second label only
 * dismisses.
 */
package com.normerio.widget

import android.view.LayoutInflater
import android.view.View

import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.ui.adapter.ArrayWheelAdapter
import com.normerio.utils.ResUtils
import com.normerio.widget.customDialogBuilder.BaseDialogBuilder

import app.binding.WheelPickerBinding

    class CoinAmountDialog(
    activity: BaseActivity,
    private val listener: ValueListener<Int>,
    private var currentAmount: Int,
    private val customStart: Int,
    private val customEnd: Int
) :
    BaseDialogBuilder<WheelPickerBinding>(activity) {
    override fun initListeners() {
        val monthList: MutableList<String> = mutableListOf()
        // If customStart is greater than customEnd, the range is empty and the wheel gets no
        // items.
        for (i in customStart..customEnd) {
            monthList.add("$i Coins")
        }
        LogUtils.i(monthList)

        getView().titleView.text = ResUtils.helper.getStringById(R.string.db)
        getView().secondWheel.adapter = ArrayWheelAdapter(monthList)
        getView().secondWheel.isCyclic = false
        // If currentAmount falls outside the range, no item is preselected here.
        for (s in monthList) {
            if (s == "${currentAmount ?: 0} Coins") {
                getView().secondWheel.currentItem = monthList.indexOf(s)
            }
        }
        getView().firstWheel.visibility = View.GONE

        getView().secondWheel.setOnItemSelectedListener {
            // Parses the number back out of the label, e.g. "25 Coins" splits to "25", which
            // becomes 25.
            currentAmount = monthList[it].split(" ")[0].toInt()
        }
        getView().firstLabel.setOnClickListener {
            LogUtils.d(currentAmount ?: 0)
            // If the wheel was never scrolled, this is still the amount passed to the constructor.
            listener.onValue(currentAmount)
            dialog?.dismiss()
        }
        getView().secondLabel.text = ResUtils.helper.getStringById(R.string.Oa)
        getView().secondLabel.setOnClickListener {
            dialog?.dismiss()
        }
    }

    override fun isInterceptTouchEvent(): Boolean {
        return false
    }

    override fun createView(layoutInflater: LayoutInflater)  = WheelPickerBinding.inflate(layoutInflater)
}
