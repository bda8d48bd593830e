package com.normerio.utils

import android.os.SystemClock

/** Drops a tap that comes within a short interval of the previous accepted one. */
object ClickThrottle {
    @get:JvmName("helperAlias")
    val helper: ClickThrottle get() = this

    private const val MIN_INTERVAL_MS = 800L
    private var lastClickTime = 0L

    /** True when this tap follows the last accepted one too soon; otherwise it is accepted. */
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < MIN_INTERVAL_MS) return true
        lastClickTime = now
        return false
    }

    fun isThrottled(): Boolean = isFastClick()
}
