/*
 * Builds and posts the app's system notifications for new messages, missed and incoming calls,
 * check-in reminders and pushed custom links, and removes some of them again. Each show method
 * gets a builder from NotificationHelper2.instance.createNotificationBuilder with a channel name
 * and fills the title and body from contact names and resource strings. It then wraps a target
 * Intent in a PendingIntent with a random request code and AppConfig.instance.clearTaskFlag, and
 * posts the result. Message notifications are tagged with the sender number, and their ids are
 * kept in a shared map so cancelNotificationsByTag can remove all of one sender's notifications.
 * Incoming-call notifications share the fixed id 6743, which cancelDataPlanNotification cancels.
 */
package com.normerio.utils

import com.normerio.utils.DeepLinkHelper as AppConfig
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.been.Custom
import com.normerio.greendao.entry.MessageVO
import com.normerio.greendao.manager.UserSettingsPrefs
import com.normerio.init.PingMeApplication
import com.normerio.service.NoticeCheckInService
import com.normerio.ui.activity.ChatRoomActivity
import com.normerio.ui.activity.LaunchActivity
import textutil.CountryCodeUtils

/**
 * Holds no instance state; every entry point lives in the companion object, so callers use it as
 * NotificationHelper.showX(...) without creating an instance.
 */
class NotificationHelper {

    companion object {

        /**
         * Maps a tag to the ids posted under it. The tag is the sender's fromNumber as a string.
         * showNewMessageNotification only appends to these lists, and cancelNotificationsByTag
         * empties them. Keys are never removed, so an emptied sender keeps an empty list that
         * later messages append to.
         */
        private val tagNotificationIds = HashMap<String, ArrayList<Int>>()

        /**
         * Posts under the fixed id 8789, so each custom notification replaces the previous one
         * instead of stacking. The random request code lies in 0..99,999,999 because Math.random()
         * returns [0,1) and is then scaled and truncated. It keeps each PendingIntent distinct, so
         * a newer intent's extras do not overwrite an older one's.
         */
        private fun showNotificationWithIntent(text: String, intent: Intent) {
            val pendingIntent: PendingIntent = PendingIntent.getActivity(
                PingMeApplication.instance,
                (Math.random() * 100000000).toInt(), intent, AppConfig.instance.clearTaskFlag
            )
            val notificationHelper2 = NotificationHelper2.instance

            val builder = notificationHelper2.createNotificationBuilder("New Message")
                .setTicker(text)
                .setContentText(text)
                .setContentIntent(pendingIntent)

            notificationHelper2.notificationManager!!.notify(
                8789, builder.build()
            )
        }

        /**
         * 显示新消息通知
         */
        @SuppressLint("WrongConstant")
        fun showNewMessageNotification(msg: MessageVO) {
            // Logs the whole message before any field is read.
            LogUtils.i(msg)
            // These six vals are assigned only in the non-verification branch below, and they are
            // read only there, so Kotlin's definite-assignment check passes.
            val toNumber_: String
            val toTelCode_: String
            val fromNumber_: String
            val fromTelCode_: String
            val ownFullNumber: String
            val otherFullNumber: String


            val notificationHelper2 = NotificationHelper2.instance
            val builder =
                notificationHelper2.createNotificationBuilder("New Message")

            // The title shows the sender for user messages and a fixed pair of resource strings
            // for system messages.
            if (!msg.isFromSystem) {
                val contactName = PingMeApplication.instance.contactManager.findContactName(
                    msg.fromTelCode, msg.fromNumber
                )
                // The code and name are added only when a country code exists and the number is
                // all digits. For example, code "1" and number "5551234" give "<name> (+1)
                // 5551234". Otherwise the raw fromNumber is shown alone.
                if (!CountryCodeUtils.isEmpty(msg.fromTelCode) && TextUtils.isDigitsOnly(msg.fromNumber)) {
                    builder.setContentTitle(
                        contactName + " (+" + msg.fromTelCode + ") " + msg.fromNumber
                    )
                } else {
                    builder.setContentTitle(msg.fromNumber)
                }
            } else {
                builder.setContentTitle(
                    ResUtils.helper.getStringById(
                        R.string.Ga
                    ) + " " + ResUtils.helper.getStringById(
                        R.string.m8
                    )
                )
            }

            // Voicemail takes precedence: its body is always the bracketed resource label,
            // whatever content or media the message has.
            if (msg.isVoiceMail) {
                builder.setContentText(
                    "[" + ResUtils.helper.getStringById(
                        R.string.L9
                    ) + "]"
                )
            } else {
                // A message with blank text but some media (known or unknown) gets a bracketed
                // media label. isFree picks which of the two labels is used.
                if (StringUtils.helper.isBlankOrNull(msg.content) && (!StringUtils.helper.isBlankOrNull(
                        msg.media
                    ) || !StringUtils.helper.isBlankOrNull(msg.unKnownMedia))
                ) {
                    if (msg.isFree) {
                        builder.setContentText(
                            "[" + ResUtils.helper.getStringById(
                                R.string.H5
                            ) + "]"
                        )
                    } else {
                        builder.setContentText(
                            "[" + ResUtils.helper.getStringById(
                                R.string.y3
                            ) + "]"
                        )
                    }
                } else {
                    // If the text already equals one of those two media labels, it is bracketed
                    // too. This makes it look the same as a real media message; any other text is
                    // shown verbatim.
                    if (msg.getContent() == ResUtils.helper.getStringById(R.string.y3) || msg.getContent() == ResUtils.helper.getStringById(
                            R.string.H5
                        )
                    ) {
                        builder.setContentText("[" + msg.getContent() + "]")
                    } else {
                        builder.setContentText(msg.getContent())
                    }
                }



            }

            val intent: Intent

            // A verification-code message opens the launcher entry (LaunchActivity) rather than a
            // chat. NEW_TASK is needed to start an activity from the application context, and
            // RESET_TASK_IF_NEEDED brings an existing task forward.
            if (msg.msgType == "verificationCode") {
                intent = Intent(Intent.ACTION_MAIN)
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                intent.setClass(PingMeApplication.instance, LaunchActivity::class.java)

                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
            } else {
                fromNumber_ = msg.fromNumber
                fromTelCode_ = msg.fromTelCode
                otherFullNumber = msg.otherFullNumber
                toNumber_ = msg.toNumber
                toTelCode_ = msg.toTelCode
                ownFullNumber = msg.ownFullNumber
                // Every other message opens the chat room. The intent carries both the sender and
                // own numbers, plus the isFree and isFromSystem flags.
                intent = ChatRoomActivity.navigator.createIntent(
                    fromNumber_,
                    fromTelCode_,
                    otherFullNumber,
                    toNumber_,
                    toTelCode_,
                    ownFullNumber,
                    msg.isFree,
                    msg.isFromSystem

                )
            }
            // A fresh random request code per message keeps each chat PendingIntent separate, so
            // tapping an older notification still opens its own conversation.
            val rp = PendingIntent.getActivity(
                PingMeApplication.instance,
                (Math.random() * 100000000).toInt(), intent, AppConfig.instance.clearTaskFlag
            )
            builder.setContentIntent(rp)

            // Each message is posted under a new random id with its sender as tag. It therefore
            // adds a notification rather than replacing that sender's previous one, and the id is
            // recorded so the tag can later be cleared.
            val tag = msg.fromNumber.toString()
            val notifyId = (Math.random() * 100000000).toInt()
            if (!tagNotificationIds.contains(tag)) {
                // The capacity of 20 is only an initial size; the list grows past it.
                tagNotificationIds[tag] = ArrayList(20)
            }
            tagNotificationIds[tag]!!.add(notifyId)
            // notify(tag, id, ...) must be matched by cancel(tag, id); cancelNotificationsByTag
            // relies on this pair.
            notificationHelper2.notificationManager!!.notify(
                tag,
                notifyId,
                builder.build()
            )
        }

        /**
         * 显示未接来电通知
         */
        @SuppressLint("WrongConstant")
        fun showMissedCallNotification(phone: String, telCode: String) {
            // Uses the "noticeMissCall" channel, separate from the message channel.
            val notificationHelper2 = NotificationHelper2.instance
            val builder =
                notificationHelper2.createNotificationBuilder("noticeMissCall")
            val contactName = PingMeApplication.instance.contactManager.findContactName(
                telCode, phone
            )
            // The contact name is shown only when a country code is present. Without one, just the
            // phone number is used.
            if (CountryCodeUtils.isNotEmpty(telCode)) {
                builder.setContentTitle(contactName + " (+" + telCode + ") " + phone)
            } else {
                builder.setContentTitle(phone)
            }

            builder.setContentText(ResUtils.helper.getStringById(R.string.a4))

            // The recentPageTag extra is read by whatever HomePage handler resolves the action
            // string. setPackage limits resolution to this app's own components.
            val bundle = Bundle()
            bundle.putBoolean("recentPageTag", true)
            val intent = Intent("com.normerio.ui.activity.HomePage")
            intent.putExtras(bundle)

            // SINGLE_TOP lets an existing top HomePage receive the intent instead of being stacked
            // again.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.setPackage(PingMeApplication.instance.packageName)

            val pendingIntent = PendingIntent.getActivity(
                PingMeApplication.instance,
                (Math.random() * 100000000).toInt(), intent, AppConfig.instance.clearTaskFlag
            )
            builder.setContentIntent(pendingIntent)
            // A random id keeps every missed call as its own notification rather than replacing
            // the last.
            notificationHelper2.notificationManager!!.notify(
                (Math.random() * 100000000).toInt(), builder.build()
            )
        }

        /**
         * The check-in time is stored as soon as the reminder is shown, before posting. The
         * settings object is read, changed and written back whole.
         */
        fun showCheckInNotification() {
            val userSettings = UserSettingsPrefs.instance.userSettingsInfo
            userSettings.LAST_CHECK_IN_TIME = System.currentTimeMillis()
            UserSettingsPrefs.instance.saveUserSettingsInfo(userSettings)
            val app = PingMeApplication.instance
            // Posts through the system NotificationManager taken from the application, rather than
            // through NotificationHelper2's manager.
            val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val content = ResUtils.helper.getStringById(R.string.B0)
            val builder = NotificationHelper2.instance
                .createNotificationBuilder("New Message")
                .setContentTitle(ResUtils.helper.getStringById(R.string.Ga))
                .setTicker(content)
                .setContentText(content)

            // Tapping starts NoticeCheckInService via PendingIntent.getService instead of opening
            // an activity.
            val checkIntent = Intent(app, NoticeCheckInService::class.java)
            builder.setContentIntent(
                PendingIntent.getService(
                    app, (Math.random() * 100000000).toInt(), checkIntent,
                    AppConfig.instance.clearTaskFlag
                )
            )

            manager!!.notify((Math.random() * 100000000).toInt(), builder.build())
        }


        /**
         * Shows a notification only for two link forms: exactly "dataPlansPage", or any link
         * containing "eSIMWeb". Any other link is silently ignored.
         */
        fun showCustomNotification(data: Custom) {
            val link = data.link

            if (link == "dataPlansPage") {
                val intent =
                    Intent("com.normerio.ui.activity.HomePage")
                val bundle = Bundle()
                bundle.putBoolean("dataPlansPage", true)
                intent.putExtras(bundle)

                intent.flags =
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                intent.setPackage(PingMeApplication.instance.packageName)

                showNotificationWithIntent(data.text, intent)
            } else if (link.contains("eSIMWeb")) {
                val intent =
                    Intent("com.normerio.ui.activity.HomePage")
                val bundle = Bundle()
                bundle.putBoolean("eSIMWeb", true)
                // The plan id is everything after the first "planDetail-". For example,
                // "eSIMWeb/planDetail-42" gives planId "42".
                if (link.contains("planDetail-")) {
                    bundle.putString("planId", link.substringAfter("planDetail-"))
                }
                intent.putExtras(bundle)

                intent.flags =
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                intent.setPackage(PingMeApplication.instance.packageName)
                showNotificationWithIntent(data.text, intent)
            }
        }


        /* The notifications under the names callers use */
        fun showNotification(data: Custom) = showCustomNotification(data)
        /**
         * These three names all post the same new-message notification.
         */
        fun showNotification(msg: MessageVO) = showNewMessageNotification(msg)
        fun showMessageNotification(msg: MessageVO) = showNewMessageNotification(msg)
        fun notifyMessage(msg: MessageVO) = showNewMessageNotification(msg)
        // A call that ended without being answered shows as missed
        fun notifyCallEnded(phone: String, telCode: String) = showMissedCallNotification(phone, telCode)
        /**
         * Same missed-call notification as notifyCallEnded.
         */
        fun showMissedCall(phone: String, telCode: String) = showMissedCallNotification(phone, telCode)
        fun remindCheckIn() = showCheckInNotification()
        // The notifications of one sender are tagged with the sender's number
        fun clearNotification(number: String) = cancelNotificationsByTag(number)
        /**
         * Clears the fixed-id 6743 notification used by both incoming-call variants, and also
         * stops CallNotifier.
         */
        fun clearNotifications() = cancelDataPlanNotification()
        /**
         * Forwards unchanged to startForegroundNotification.
         */
        fun showInCallNotification(id: Int, userName: String, pi: PendingIntent?, service: Service) =
            startForegroundNotification(id, userName, pi, service)
        /**
         * Forwards to the variant that carries a content intent and a large icon.
         */
        fun showIncomingCallNotification(
            context: Context, intent: Intent,
            telCode: String, callNum: String, callerName: String, destTelCode: String, destNum: String
        ) = showCallInNotificationApi26(context, intent, telCode, callNum, callerName, destTelCode, destNum)
        /**
         * Forwards to the variant with public lock-screen visibility and no content intent.
         */
        fun showLockScreenCallNotification(
            telCode: String, callNum: String, callerName: String, destTelCode: String, destNum: String
        ) = showCallInNotification(telCode, callNum, callerName, destTelCode, destNum)

        /**
         * Id 6743 is the one both incoming-call methods post under, so this removes whichever is
         * showing. CallNotifier.stop() is called even if nothing was posted.
         */
        fun cancelDataPlanNotification() {
            val notificationHelper2 = NotificationHelper2.instance
            notificationHelper2.notificationManager!!.cancel(6743)
            CallNotifier.stop()
        }

        /**
         * Unknown tags return at once. Known tags have each recorded id cancelled with the same
         * tag it was posted with, and then the list is emptied so later cancels do not repeat
         * them.
         */
        fun cancelNotificationsByTag(tag: String) {
            if (!tagNotificationIds.contains(tag)) return
            val ids = tagNotificationIds[tag]
            for (id in ids!!) {
                val notificationHelper2 = NotificationHelper2.instance
                notificationHelper2.notificationManager!!.cancel(
                    tag,
                    id
                )
            }
            ids.clear()
        }

        /**
         * Posts under fixed id 6743, so a new incoming call replaces the previous call
         * notification.
         */
        @SuppressLint("WrongConstant")
        fun showCallInNotification(
            telCode: String,
            callNum: String,
            callerName: String,
            destTelCode: String,
            destNum: String
        ) {
            val app = PingMeApplication.instance
            val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            val notificationHelper2 = NotificationHelper2.instance
            val builder = notificationHelper2.createNotificationBuilder("Call in")
            // 1 is the platform's public visibility value, which shows the full content on the
            // lock screen.
            builder.setVisibility(1)
            val contactName =
                PingMeApplication.instance.contactManager.findContactName(
                    telCode,
                    callNum
                )
            // With no country code, only the number is shown. Otherwise the local contact name is
            // preferred, with the supplied callerName as fallback.
            if (CountryCodeUtils.isEmpty(telCode)) {
                builder.setContentTitle(callNum)
            } else {
                if (CountryCodeUtils.isEmpty(contactName)) {
                    builder.setContentTitle(callerName + " (+" + telCode + ") " + callNum)
                } else {
                    builder.setContentTitle(contactName + " (+" + telCode + ") " + callNum)
                }
            }
            // The W2 resource is a format string filled with the destination code and number, in
            // that order.
            val bodyStr = String.format(
                ResUtils.helper.getStringById(R.string.W2),
                destTelCode, destNum
            )
            builder.setContentText(bodyStr)


            manager!!.notify(6743, builder.build())
        }


        /**
         * Builds the same title as showCallInNotification, but computes the name first and then
         * decides whether to use it. It also adds a large icon, a timestamp, auto-cancel and a tap
         * intent, all under the same id 6743.
         */
        @TargetApi(Build.VERSION_CODES.O)
        fun showCallInNotificationApi26(
            context: Context, intent: Intent,
            telCode: String, callNum: String, callerName: String, destTelCode: String, destNum: String
        ) {
            val pendingIntent: PendingIntent = PendingIntent.getActivity(
                context, (Math.random() * 100000000).toInt(), intent, AppConfig.instance.clearTaskFlag
            )
            val contactName =
                PingMeApplication.instance.contactManager.findContactName(telCode, callNum)

            var title: String = if (CountryCodeUtils.isEmpty(contactName)) {
                callerName
            } else {
                contactName
            }
            title = if (CountryCodeUtils.isNotEmpty(telCode)) "$title (+$telCode) $callNum" else callNum

            val body = String.format(
                ResUtils.helper.getStringById(R.string.W2),
                destTelCode, destNum
            )
            val notificationHelper2 = NotificationHelper2.instance
            val builder = notificationHelper2.createNotificationBuilder("Call in").setContentTitle(title)
                .setLargeIcon(ResUtils.helper.getBitmap(ScreenUtils.helper.getLargeIconRes()))
                .setContentText(body)
                .setAutoCancel(true)
                .setShowWhen(true)
                .setContentIntent(pendingIntent)
            notificationHelper2.notificationManager!!.notify(6743, builder.build())
        }

        // 显示一个前台通知，并将服务设为前台服务。
// 参数id是通知的标识符，userName显示在通知中，pi是点击通知后触发的PendingIntent，service是要设为前台的服务对象。
        @SuppressLint("ForegroundServiceType")
        fun startForegroundNotification(
            id: Int,
            userName: String,
            pi: PendingIntent?,
            service: Service
        ) {
            // 获取NotificationHelper2的实例，并使用其创建一个名为"ongoing"的通知构建器。
            val helper = NotificationHelper2.instance
            // setOngoing(true) with setAutoCancel(false) keeps this notification through swipes
            // and taps. setDefaults(4) enables only the default lights flag, with no default sound
            // or vibration.
            val builder = helper.createNotificationBuilder("ongoing")

            // 设置通知内容和点击后的意图。
            builder.setOngoing(true)
                .setContentTitle(userName)
                .setContentText(ResUtils.helper.getStringById(R.string.Na))
                .setAutoCancel(false)
                .setDefaults(4)
                .setContentIntent(pi)

            // 如果系统版本为Android 11及以上，则调用服务的startForeground方法，
            // 指定要显示的通知，以及前台服务的类型为麦克风类型。
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                service.startForeground(id, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE)
            } else {
                // 如果系统版本低于Android 11，则调用服务的startForeground方法，
                // 不指定前台服务类型。
                service.startForeground(id, builder.build())
            }
        }



    }
}
