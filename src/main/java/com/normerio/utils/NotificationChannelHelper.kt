/*
 * Registers the app's five notification channels with the system in one call, and notifications
 * must be posted under the ids given here. The silent channel keeps default importance and has no
 * sound. The other four are high importance and share the settings applied by configureChannel.
 * Creating a channel whose id already exists does not reset settings the user has changed.
 */
package com.normerio.utils

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import com.normerio.R

object NotificationChannelHelper {

    fun setup(context: Context) = createNotificationChannels(context)

    fun createNotificationChannels(context: Context) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        //静默通道
        val silentChannel =
            NotificationChannel(
                "silent",
                ResUtils.helper.getStringById(R.string.xc),
                NotificationManager.IMPORTANCE_DEFAULT
            )
        silentChannel.canBypassDnd()
        silentChannel.enableLights(true)
        // A null sound URI with null attributes makes this channel post without sound.
        silentChannel.setSound(null, null)

        //ongoing 通道
        val onGoingChannel =
            NotificationChannel(
                "ongoing",
                ResUtils.helper.getStringById(R.string.wc),
                NotificationManager.IMPORTANCE_HIGH
            )
        configureChannel(onGoingChannel)
        //New Message 通道
        val newMessageChannel =
            NotificationChannel(
                "New Message",
                ResUtils.helper.getStringById(R.string.zc),
                NotificationManager.IMPORTANCE_HIGH
            )
        configureChannel(newMessageChannel)
        //Call in 来电
        val callInChannel =
            NotificationChannel(
                "Call in",
                ResUtils.helper.getStringById(R.string.yc),
                NotificationManager.IMPORTANCE_HIGH
            )
        configureChannel(callInChannel)
        //未接来电通道
        val mCallLogChannel =
            NotificationChannel(
                "noticeMissCall",
                ResUtils.helper.getStringById(R.string.pc),
                NotificationManager.IMPORTANCE_HIGH
            )
        configureChannel(mCallLogChannel)
        notificationManager.createNotificationChannels(
            listOf(
                silentChannel,
                onGoingChannel,
                newMessageChannel,
                callInChannel,
                mCallLogChannel
            )
        )
    }

    @TargetApi(Build.VERSION_CODES.O)
    fun configureChannel(notificationChannel: NotificationChannel) {
        // These settings must be applied before the channel is passed to
        // createNotificationChannels, since the system keeps most of them fixed once the channel
        // is registered.
        notificationChannel.apply {
            canBypassDnd()
            enableLights(true)
            // Shows full notification content on the lock screen.
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            lightColor = Color.RED
            canShowBadge()
            enableVibration(true)
            audioAttributes
            group
            setBypassDnd(true)
            // The pattern reads as: wait 100 ms, vibrate 100 ms, then pause 200 ms.
            vibrationPattern = longArrayOf(100, 100, 200)
            shouldShowLights()
        }
    }
}
