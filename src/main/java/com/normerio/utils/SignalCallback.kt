package com.normerio.utils

import android.content.Context
import logging.Logger
import signal.SignalController2
import java.io.File

/**
 * Receives the native crash signals (SIGQUIT 3, SIGABRT 6, SIGSEGV 11) that PingMeApplication
 * registers with SignalController: each one is logged and its logcat text is appended to
 * files/signal/signal.log, which the next start can send as a crash report.
 */
class SignalCallback : SignalController2 {
    private var registered = true

    override fun sendSignal(context: Context, signal: Int, logcat: String) {
        Logger.e("native signal $signal")
        saveLog(context, "signal $signal\n$logcat")
    }

    override fun isRegistered(): Boolean = registered

    override fun saveLog(context: Context, logcat: String) {
        try {
            val dir = File(context.filesDir, "signal")
            if (!dir.exists()) dir.mkdirs()
            File(dir, "signal.log").appendText(System.currentTimeMillis().toString() + " " + logcat + "\n")
        } catch (e: Exception) {
            Logger.e(e)
        }
    }
}
