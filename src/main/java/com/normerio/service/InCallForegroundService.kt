/*
 * Shows an in-call notification for the caller name passed in the "user_name" extra, and removes
 * it when the service is destroyed. onStartCommand builds a single-top, new-task intent for the
 * InCall activity action, limited to this app's package, and wraps it in a PendingIntent. It hands
 * that to NotificationHelper under id 213124434, and onDestroy cancels that same id and leaves the
 * foreground state.
 */
package com.normerio.service

import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.blankj.utilcode.util.LogUtils
import com.normerio.init.PingMeApplication
import com.normerio.utils.DeepLinkHelper
import com.normerio.utils.NotificationHelper
import com.normerio.utils.NotificationHelper2

class InCallForegroundService :Service(){
    /**
     * Binding is not supported; the service is used only through start commands.
     */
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
        // This id must match the one passed to showInCallNotification in onStartCommand.
        NotificationHelper2.companion.notificationManager().cancel(213124434)
        stopForeground(true)
    }

    companion object{

    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogUtils.d("onStartCommand")
        LogUtils.i(intent)
        // A null intent returns START_NOT_STICKY without showing anything.
        if (intent == null) {
            return START_NOT_STICKY
        }
        try {
            val callerName = intent.getStringExtra("user_name") ?: ""
            val notificationIntent =
                Intent("com.normerio.ui.activity.InCall")
            notificationIntent.addCategory(Intent.CATEGORY_DEFAULT)
            notificationIntent.flags =
                Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            notificationIntent.`package` = PingMeApplication.instance.getPackageName()
            val pendingIntent: PendingIntent =
                PendingIntent.getActivity(this, 0,
                    notificationIntent, DeepLinkHelper.instance.clearTaskFlag)

            // A failure while building or showing the notification is logged, and the default
            // start result is still returned.
            NotificationHelper.showInCallNotification(213124434, callerName,pendingIntent,this)
        }catch (e:java.lang.Exception){
            LogUtils.e(e)
        }

        //这里返回的值，可以设置异常时该进程如何在内存中保留以及异常后是否重新启动，非常重要
        return super.onStartCommand(intent, flags, startId)
    }
}
