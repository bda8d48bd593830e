/*
 * Creates notification builders and gives access to one NotificationManager shared through the
 * top-level cachedNotificationManager. createNotificationBuilder chooses the channel on API 26 and
 * up, or priority, sound and lights on older versions, based on RingerChecker.isMuted(). It then
 * sets the shared fields and the small icon. getNotificationManager fills the cache from the
 * application context on first use, and the other members that touch the manager go through it.
 */
package com.normerio.utils

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import androidx.core.app.NotificationCompat
import com.blankj.utilcode.util.DeviceUtils
import com.coorchice.library.utils.LogUtils
import com.normerio.R
import com.normerio.init.PingMeApplication

/**
 * Top-level, so every caller shares it; getNotificationManager fills it lazily, without locking.
 */
private var cachedNotificationManager: NotificationManager? = null

class NotificationHelper2 {
    companion object {
        /* This companion and its members under the names callers use */
        @get:JvmName("instanceAlias")
        val instance: Companion get() = this
        @get:JvmName("companionAlias")
        val companion: Companion get() = this
        @get:JvmName("notificationManagerValue")
        val notificationManager: NotificationManager get() = getNotificationManager()
        fun notificationManager(): NotificationManager = getNotificationManager()
        fun clearNotification(id: Int) = cancelNotification(id)


        private fun getNotificationIcon(): Int {
            // The icon choice depends only on whether DeviceUtils.getManufacturer() equals "Google".
            return if (DeviceUtils.getManufacturer() == "Google") {
                R.mipmap.u2
            } else {
                R.mipmap.a3
            }
        }

        fun cancelNotification(id: Int) {
            getNotificationManager().cancel(id)
        }

        @SuppressLint("WrongConstant")
        fun createNotificationBuilder(channelId: String): NotificationCompat.Builder {
            val notificationBuilder: NotificationCompat.Builder
            val build = Build.VERSION.SDK_INT
            LogUtils.d("Build.VERSION.SDK_INT " + build)
            // From API 26 sound, vibration and priority belong to the channel, so only the channel
            // id changes: muted uses the channel with id "silent", otherwise the caller's
            // channelId.
            if (build >= Build.VERSION_CODES.O) {
                notificationBuilder =
                    if (RingerChecker.isMuted()) {
                        NotificationCompat.Builder(PingMeApplication.getContext(),  "silent")
                    } else NotificationCompat.Builder(PingMeApplication.getContext(), channelId)
            } else {
                // Before API 26 there are no channels, so the builder sets behaviour itself. Muted
                // gets minimum priority with sound and vibration cleared, unmuted gets maximum
                // priority with all defaults. Both set red lights on for 1000 ms and off for 0 ms.
                notificationBuilder =
                    if (RingerChecker.isMuted()) {
                        NotificationCompat.Builder(PingMeApplication.getContext())
                            .setPriority(NotificationCompat.PRIORITY_MIN)
                            .setLights(Color.RED, 1000, 0)
                            .setSound(null)
                            .setVibrate(null)
                    } else NotificationCompat.Builder(PingMeApplication.getContext())
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setDefaults(NotificationCompat.DEFAULT_ALL)
                        .setLights(Color.RED, 1000, 0)
            }
            notificationBuilder.setCategory(
                NotificationCompat.CATEGORY_RECOMMENDATION
            )
            // Auto-cancel removes the notification when it is tapped. The when time is when the
            // builder was made, not when it is posted.
            notificationBuilder.setAutoCancel(true)
            notificationBuilder.setWhen(System.currentTimeMillis())
            notificationBuilder.setSmallIcon(getNotificationIcon())
            return notificationBuilder
        }

        fun getNotificationManager(): NotificationManager {
            if (cachedNotificationManager == null) {
                cachedNotificationManager = PingMeApplication.getContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            }
            return cachedNotificationManager!!
        }
    }
}
