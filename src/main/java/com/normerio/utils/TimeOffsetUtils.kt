/*
 * Lets the user pick a time in a dialog and stores it in UserSettingsPrefs as the start or end of
 * a window, written as four digits, HHmm. The parse helpers read those stored strings back as
 * numeric hours and minutes, and computeTimeOffset turns the two times into a whole-hour
 * difference. showTimePicker ties these together: once a time is set, it saves that time and then
 * reports the HH:mm text and the rounded difference through the callback.
 */
package com.normerio.utils

import android.content.Context
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.been.ZipVO
import com.normerio.greendao.manager.UserSettingsPrefs
import com.normerio.widget.ResultCallback

class TimeOffsetUtils {

    // "2001"  to 20:01  方便用于输入时间 00:00 类型
    private fun parseStartHour(): Int {
        // The stored value needs at least four characters, and a shorter or non-numeric value
        // throws. Both branches reach the same number, so "0905" gives 9 and "2001" gives 20. The
        // other three parse helpers follow the same pattern.
        var startHour = UserSettingsPrefs.startTime.substring(0, 2)
        if (startHour.startsWith("0")) {
            // 获取第二位
            startHour = startHour.substring(1, 2)
            startHour = startHour.toInt().toString()
        } else {
            startHour = startHour.substring(0, 2)
            startHour = startHour.toInt().toString()
        }
        return startHour.toInt()
    }

    private fun parseStartMinute(): Int {
        var startMinute = UserSettingsPrefs.startTime.substring(2, 4)
        if (startMinute.startsWith("0")) {
            // 获取第二位
            startMinute = startMinute.substring(1, 2)
            startMinute = startMinute.toInt().toString()
        } else {
            startMinute = startMinute.substring(0, 2)
            startMinute = startMinute.toInt().toString()
        }
        return startMinute.toInt()
    }

    private fun parseEndHour(): Int {
        var endHour = UserSettingsPrefs.endTime.substring(0, 2)
        if (endHour.startsWith("0")) {
            // 获取第二位
            endHour = endHour.substring(1, 2)
            endHour = endHour.toInt().toString()
        } else {
            endHour = endHour.substring(0, 2)
            endHour = endHour.toInt().toString()
        }
        return endHour.toInt()
    }

    private fun parseEndMinute(): Int {
        var endMinute = UserSettingsPrefs.endTime.substring(2, 4)
        if (endMinute.startsWith("0")) {
            // 获取第二位
            endMinute = endMinute.substring(1, 2)
            endMinute = endMinute.toInt().toString()
        } else {
            endMinute = endMinute.substring(0, 2)
            endMinute = endMinute.toInt().toString()
        }
        return endMinute.toInt()
    }

    /**
     * Measures from the end time forward to the start time, wrapping past midnight, and rounds to
     * whole hours, with half an hour rounding up. Example: end 22:40 and start 07:10. The end
     * minute is larger, so the flag is set and the minutes are 60 - 40 + 10 = 30. The hours are 7
     * + 24 - 22 = 9, minus 1 for the borrow, giving 8. Then 30 minutes is half an hour, so the
     * result is "9". Equal times give an empty string.
     */
    private fun computeTimeOffset(): String {
        val startHour = parseStartHour()
        val endHour = parseEndHour()

        val endMin = parseEndMinute()
        val startMin = parseStartMinute()

        var timeDifference: Int //差值分钟
        var flag = 0 // 是否需要跨越边界

        // 分钟计算
        if (endMin > startMin) {
            flag = 1
            timeDifference = 60 - endMin + startMin
        } else {
            timeDifference = startMin - endMin
        }

        // 时间计算
        val speciesEndHour = startHour + 24 - endHour // 开始时间大于结束时间

        val speciesNetHour =
            if (endHour > startHour || (endHour == startHour && startMin < endMin)) speciesEndHour else startHour - endHour // 包括凌晨

        val hourDifference: Int
        if (flag != 0) { //生成时间差不够 60 分钟
            hourDifference = speciesNetHour - 1 //计算结果不够需要减 1 小时
        } else {
            hourDifference = speciesNetHour // 其它两种情况不存在跨越边界问题
        }

        return if (endHour == startHour && endMin == startMin) "" else {
            // True when the leftover minutes are at least 30. With 29 minutes the hour count stays
            // as it is.
            val zero = timeDifference.toFloat() / 60 >= 0.5F
            val len = (if (zero) hourDifference + 1 else hourDifference).toString()
            len
        }
    }

    fun showTimePicker(context: Context, key: String, onItemClickListener: ResultCallback<ZipVO>) {
        // The dialog always opens on the stored end time, whatever the key is.
        TimePickerDialogs
            .show(context, 3, key, parseEndHour(), parseEndMinute(), true, object : TimePickerDialogs.TimePickerListener {
                override fun onCancel() {
                    LogUtils.d("=== onCancel")
                    // 处理取消
                }

                override fun onTimeSet(hourOfDay: Int, minute: Int) {
                    var hour: String = hourOfDay.toString()
                    var min: String = minute.toString()
                    // Pads to two digits so the stored value keeps the HHmm form that the parse
                    // helpers slice by position. For example, 7:05 is saved as "0705" and shown as
                    // "07:05".
                    if (hourOfDay < 10) hour = "0$hourOfDay"
                    if (minute < 10) min = "0$minute"

                    val zip = ZipVO()
                    zip.tag1 = "$hour:$min"
                    val time = "$hour$min"

                    // Compares the key with the text of R.string.md to decide which end of the
                    // window to write. Any other key updates the end time.
                    if (key == ResUtils.getStringById(R.string.md)) {
                        UserSettingsPrefs.startTime = time
                    } else {
                        UserSettingsPrefs.endTime = time
                    }

                    // Computed after the save, so the difference already includes the time just
                    // picked.
                    zip.tag2 = computeTimeOffset()
                    LogUtils.i(zip)

                    onItemClickListener.onResult(zip)
                }

            })
    }
}
