/*
 * Drives the incoming-call ring through one handler: callers post message codes through the
 * companion, and handleMessage either plays the ringtone with vibration, stops both, or opens the
 * in-call screen. The codes are 1 for play, 2 for stop and 3 for launch with a Bundle. A failed
 * play schedules a frame callback one second later that posts play again. Retries therefore repeat
 * until one succeeds or a stop removes the pending callback.
 */
package com.normerio.utils

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Choreographer
import com.normerio.init.PingMeApplication
import com.normerio.ui.activity.AppInCallActivity
import logging.Logger as ErrorLogger
import sound.RingtonePlayer

class CallNotifier: Handler() {
    /**
     * Held in a field so that message 2 can remove this exact callback instance.
     */
    private val retryPlay = Choreographer.FrameCallback { sendPlay() }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        when (msg.what) {
            1 -> {
                if (!RingerChecker.isMuted()) {
                    // Nothing is played or retried while the ringer is muted, and -1 is the only
                    // return value treated as failure.
                    if (RingtonePlayer.play() == -1) {
                        ErrorLogger.warn("play error")
                        Choreographer.getInstance().postFrameCallbackDelayed(retryPlay, 1000)
                    } else {
                        AppUtils.vibrate(true)
                    }
                }
            }
            2 -> {
                Choreographer.getInstance().removeFrameCallback(retryPlay)
                AppUtils.cancelNotification()
                RingtonePlayer.stop()
                AppUtils.vibrate(false)
            }
            3 -> {
                // The message is recycled once handled, so its payload is kept for the delayed callback.
                val obj = msg.obj
                Choreographer.getInstance().postFrameCallbackDelayed({
                    if (obj is Bundle) {
                        AppInCallActivity.launch(obj)
                    }
                }, 800)

            }
            else -> {
                // Any other code throws IllegalStateException from inside the handler.
                error("Unexpected value: ${msg.obj}")
            }
        }
    }

    companion object {
        /* The same messages under the names callers use */
        @get:JvmName("companionAlias")
        val companion: Companion get() = this

        fun startRinging() = sendPlay()
        fun notifyCall() = sendPlay()
        fun stop() = sendStop()
        fun handleNewCall(b: Bundle) = sendBundle(b)


        fun sendPlay() {
            val m = Message()
            m.what = 1
            // All three senders target the application's soundPoolHandler, so messages are handled
            // on that handler's thread.
            PingMeApplication.instance.soundPoolHandler.sendMessage(m)
        }

        fun sendStop() {
            val m = Message()
            m.what = 2
            PingMeApplication.instance.soundPoolHandler.sendMessage(m)
        }

        fun sendBundle(b: Bundle) {
            val m = Message()
            m.what = 3
            m.obj = b
            PingMeApplication.instance.soundPoolHandler.sendMessage(m)
        }
    }
}
