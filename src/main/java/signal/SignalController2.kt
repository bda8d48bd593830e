/*
 * Contract for sending an integer signal with log text, reporting registration, and saving logs.
 */
package signal

import android.content.Context

interface SignalController2 {
    fun sendSignal(context: Context, signal: Int, logcat: String)
    fun isRegistered():Boolean
    fun saveLog(context: Context, logcat: String)
}
