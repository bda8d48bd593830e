/*
 * Year-and-month picker. The second wheel lists years from 2019 up to the current year, the first
 * lists months, and confirming reports "year-MM" to DateListener before dismissing. The starting
 * selection comes from the date string. For the current year, only months up to the current month
 * are offered. The year listener swaps the month adapter whenever the selection moves onto or off
 * the last year.
 */
package com.normerio.widget

import android.view.LayoutInflater

import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.ui.adapter.ArrayWheelAdapter
import com.normerio.utils.StringUtils
import com.normerio.widget.customDialogBuilder.BaseDialogBuilder

import app.binding.WheelPickerBinding

class DateDialog(activity: BaseActivity, private val listener: DateListener, date: String) :
    BaseDialogBuilder<WheelPickerBinding>(activity) {

    /**
     * The date is split on '-'. initListeners reads the first two parts as year and month, so a
     * string without '-' fails there.
     */
    private val dateParts = date.split("-")

    private var year: String = "";
    private var month: String = "";

    interface DateListener {
        fun onDateSelected(date: String)
    }

    private fun updateMonth(month: Int) {
        // Turns a 0-based wheel index into a two-digit month, e.g. 2 becomes "03" and 10 becomes
        // "11".
        this.month = if ((month + 1) < 10) "0${month + 1}" else "${month + 1}"
        LogUtils.d(this.month)
    }
    override fun initListeners() {

        year = dateParts[0]
        month = dateParts[1]


        // Year and month come from the first two '-'-separated fields of getCurrentMonth(), parsed
        // as integers.
        val curYear = StringUtils.helper.getCurrentMonth().split("-")[0].toInt()
        val curMonth =  StringUtils.helper.getCurrentMonth().split("-")[1].toInt()

        val yearList: MutableList<String> = mutableListOf()

        for (i in 2019..curYear){
            yearList.add("$i")
        }
        LogUtils.i(yearList)
        getView().secondWheel.adapter = ArrayWheelAdapter(yearList)
        getView().secondWheel.isCyclic = false
        for (s in yearList) {

            if (s == year) {
                getView().secondWheel.currentItem = yearList.indexOf(s)
            }
        }


        val monthList1 = mActivity.resources.getStringArray(R.array.month_list).toMutableList()

        val monthList2 = mActivity.resources.getStringArray(R.array.month_list).toMutableList()
        // Keeps only the first curMonth entries. With curMonth 5, indices 11 down to 5 are
        // removed, leaving five months. Removing from the top down keeps the lower indices valid.
        if(curMonth<12){
            for (i in 11 downTo curMonth){
                monthList2.removeAt(i)
            }
        }
        LogUtils.i(monthList2)

        // The starting month list depends on whether the incoming year equals the current year.
        if(year == "$curYear"){
            getView().firstWheel.adapter = ArrayWheelAdapter(monthList2)
        }else{
            getView().firstWheel.adapter = ArrayWheelAdapter(monthList1)
        }

        getView().firstWheel.isCyclic = false

        getView().secondWheel.setOnItemSelectedListener {
            // The last year index is the current year, so it gets the truncated month list.
            if(it == yearList.size - 1){
                getView().firstWheel.adapter = ArrayWheelAdapter(monthList2)
            }else{
                getView().firstWheel.adapter = ArrayWheelAdapter(monthList1)
            }
            year = yearList[it]
        }

        // Month text "03" selects index 2; the text must parse as an integer.
        getView().firstWheel.currentItem = month.toInt() - 1
        getView().firstLabel.setOnClickListener {
            updateMonth(getView().firstWheel.currentItem)

            LogUtils.d("$year-$month")
            listener.onDateSelected("$year-$month")
            dialog?.dismiss()
        }
    }

    override fun isInterceptTouchEvent(): Boolean {
        return false
    }


    override fun createView(layoutInflater: LayoutInflater) = WheelPickerBinding.inflate(layoutInflater)
}
