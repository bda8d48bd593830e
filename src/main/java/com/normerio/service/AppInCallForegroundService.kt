/*
 * Runs a foreground service that keeps an in-call notification on screen. Tapping the notification
 * opens the in-call screen when it is on top, and the main screen otherwise. Each onStartCommand
 * rebuilds the notification from the "user_name" extra under a fixed id. onDestroy cancels that
 * same id and leaves the foreground state.
 */
package com.normerio.service

import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.blankj.utilcode.util.LogUtils
import com.normerio.init.PingMeApplication
import com.normerio.ui.activity.AppInCallActivity
import com.normerio.ui.activity.MainActivity
import com.normerio.utils.AppUtils
import com.normerio.utils.DeepLinkHelper
import com.normerio.utils.NotificationHelper
import com.normerio.utils.NotificationHelper2

class AppInCallForegroundService : Service() {


    companion object {

    }

    override fun onBind(intent: Intent): IBinder {
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun onCreate() {
        super.onCreate()
        LogUtils.d("onCreate")

    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.d("onDestroy")
        // This id must match the one passed to startForegroundNotification in onStartCommand, or
        // the notification would outlive the service.
        NotificationHelper2.notificationManager.cancel(213124434)
        stopForeground(true)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogUtils.d("onStartCommand")
        LogUtils.i(intent)
        // If we get killed, after returning from here, just stop
        if (intent == null) return Service.START_NOT_STICKY
        try {

            // A missing extra becomes an empty string, so the notification is still built.
            val userName = intent.getStringExtra("user_name").orEmpty()

            // The choice compares simple class names only, so it depends on what AppUtils reports
            // as the top class.
            val contentIntent = if (AppUtils.isClassNameOnTop(AppInCallActivity::class.java.simpleName)) {
                // 当前通话界面 位于前台
                Intent(this, AppInCallActivity::class.java)
            } else {
                Intent(this, MainActivity::class.java)
            }
            // REORDER_TO_FRONT brings an existing instance of the chosen activity forward instead
            // of stacking a new one.
            contentIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            contentIntent.setPackage(PingMeApplication.mApp.packageName)

            // Request code 0 and this same intent shape are used on every call, so repeated starts
            // address the same PendingIntent slot.
            val pendingIntent = PendingIntent.getActivity(
                this, 0, contentIntent,
                DeepLinkHelper.clearTaskFlag
            )
            NotificationHelper.startForegroundNotification(
                213124434,
                userName,
                pendingIntent,
                this
            )

        } catch (e: Exception) {
            // A failure is only logged; the service keeps running without a foreground
            // notification.
            LogUtils.e(e)
        }
        // The base Service implementation returns START_STICKY.
        return super.onStartCommand(intent, flags, startId)
    }
}
