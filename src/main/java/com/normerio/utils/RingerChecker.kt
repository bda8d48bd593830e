/*
 * Decides whether the phone counts as muted, first from the system ringer mode and then from the
 * user's saved silent-time settings.
 */
package com.normerio.utils

import android.content.Context
import android.media.AudioManager
import com.blankj.utilcode.util.LogUtils
import com.normerio.greendao.manager.UserSettingsPrefs
import com.normerio.init.PingMeApplication

/**
 * The function's JvmName avoids a clash, because the isMuted property getter already compiles to a
 * JVM method named isMuted.
 */
object RingerChecker {

    /* The same check called as a function */
    @JvmName("isMutedNow")
    fun isMuted(): Boolean = isMuted

    /**
     * Checks if the phone is muted either by silent mode or by silent time range
     */
    val isMuted: Boolean
        get() {
            val audioManager =
                PingMeApplication.mApp.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // Only silent mode returns true here; vibrate and normal modes are logged and fall
            // through to the time check.
            when (audioManager.ringerMode) {
                AudioManager.RINGER_MODE_SILENT -> {
                    LogUtils.d("Silent mode")
                    return true
                }
                AudioManager.RINGER_MODE_VIBRATE -> LogUtils.d("Vibrate mode")
                AudioManager.RINGER_MODE_NORMAL -> LogUtils.d("Normal mode")
            }

            if (UserSettingsPrefs.isSilentModeOn) {
                // When the silent period is on and the start time equals the end time, the phone
                // is muted all day.
                if (UserSettingsPrefs.silentStartTime == UserSettingsPrefs.silentEndTime) {
                    return true
                }
                // Start after end means the period wraps past midnight, so the phone is muted when
                // the current time is after start or at or before end. For start 22:00 and end
                // 07:00, 23:00 is muted and 12:00 is not. Times are compared with compareTo.
                return if (UserSettingsPrefs.silentStartTime > UserSettingsPrefs.silentEndTime) {
                    !(TimePickerDialogs.currentTime().compareTo(UserSettingsPrefs.silentStartTime) <= 0 && TimePickerDialogs.currentTime().compareTo(
                        UserSettingsPrefs.silentEndTime
                    ) > 0)
                } else TimePickerDialogs.currentTime().compareTo(UserSettingsPrefs.silentStartTime) > 0 && TimePickerDialogs.currentTime().compareTo(
                    UserSettingsPrefs.silentEndTime
                ) <= 0
            }
            return false
        }
}
