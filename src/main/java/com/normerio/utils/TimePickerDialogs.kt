package com.normerio.utils

import android.app.TimePickerDialog
import android.content.Context
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The time picker of the quiet-hours settings, and the current time in the form they store. */
object TimePickerDialogs {

    /** What the user did with the picker. */
    interface TimePickerListener {
        fun onCancel()
        fun onTimeSet(hourOfDay: Int, minute: Int)
    }

    /** The current local time as "HH:mm". */
    fun currentTime(): String = SimpleDateFormat("HH:mm", Locale.US).format(Date())

    /**
     * Shows the platform time picker with the given theme (a dialog theme resource or one of the
     * AlertDialog THEME_ constants) and title, starting at hour:minute.
     */
    fun show(
        context: Context, theme: Int, title: String, hour: Int, minute: Int, is24HourView: Boolean,
        listener: TimePickerListener
    ): TimePickerDialog {
        var set = false
        val dialog = TimePickerDialog(context, theme, { _, hourOfDay, min ->
            set = true
            listener.onTimeSet(hourOfDay, min)
        }, hour, minute, is24HourView)
        dialog.setTitle(title)
        dialog.setOnDismissListener { if (!set) listener.onCancel() }
        dialog.show()
        return dialog
    }
}
