/*
 * Receives Firebase Cloud Messaging data payloads and routes them by their "type" field. SMS-style
 * notifications are saved to the local message store and posted as events, other notifications are
 * shown directly, and call payloads open or cancel an incoming-call screen. Each payload needs a
 * non-blank messageId, which is recorded through cacheDaoManager so that a repeated delivery is
 * dropped before any side effect. All the work in onMessageReceived runs inside one try block, so
 * a missing required key or a number that won't parse ends handling of that message and is only
 * logged. onNewToken uploads a refreshed push token on an IO thread, but only when the user
 * session reports registration.
 */
package com.normerio.service

import android.content.Intent
import com.blankj.utilcode.util.LogUtils
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.normerio.been.Custom
import com.normerio.greendao.entry.MessageVO
import com.normerio.init.PingMeApplication
import com.normerio.ui.activity.AppInCallActivity
import com.normerio.utils.NotificationHelper
import com.normerio.utils.CallNotifier as PlaybackHandler
import com.normerio.utils.StringUtils
import logging.Logger
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class FMessageService : FirebaseMessagingService() {
    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        LogUtils.d("Firebase")
        try {
            message.from
            val data = message.data
            LogUtils.i(data)
            // A missing key and an empty value are treated alike: both become "" and end handling
            // here, before the id is recorded.
            val msgId = data.get("messageId") ?: ""
            if (StringUtils.helper.isBlankOrNull(msgId)) {
                return
            }
            // each message id is handled only once
            val isNew =
                PingMeApplication.instance.cacheDaoManager.insertIfAbsent(msgId)
            // A false result is taken to mean the id was already stored, so the message is
            // dropped. The id is recorded before the type is checked, so a message with a blank or
            // unknown type is still marked as seen.
            if (!isNew) {
                return
            }
            Logger.info("收到消息")
            val type = data.get("type") ?: ""
            if (StringUtils.helper.isBlankOrNull(type)) {
                return
            }
            // A type value that matches no branch falls through and does nothing, with its id
            // already recorded.
            when (type) {
                "notification" -> {
                    val msgType = data.get("msgType") ?: ""
                    if (StringUtils.helper.isBlankOrNull(msgType)) {
                        return
                    }
                    val link = data.get("link") ?: ""
                    // linkType defaults to "-1", so when the key is absent parseInt below gives -1
                    // and the smsPage branch is skipped. A non-numeric value throws and is caught
                    // by the outer handler.
                    val linkType = data.get("linkType") ?: "-1"
                    // Verification-code messages are always stored with type "_SMS_", whatever
                    // their link, and are posted through postVerifyMessageEvent instead of
                    // postMessageEvent.
                    if (msgType.equals("verificationCode")) {
                        //保存消息到本地
                        val media = data.get("media") ?: ""
                        var smsBeen: MessageVO
                        // A non-blank media value picks saveMediaMessage, which takes the extra
                        // media argument; otherwise saveMessage gets the same fields without it.
                        // smsId and time are required: if either is missing it throws at !! and
                        // nothing is saved. The time string is converted from UTC to a local
                        // string before it is parsed.
                        if (!StringUtils.helper.isBlankOrNull(media)) {
                            smsBeen =
                                PingMeApplication.instance.messageDaoManager.saveMediaMessage(
                                    data["smsId"]!!.toLong(),
                                    "_SMS_",
                                    data.get("fromTelCode") ?: "",
                                    data.get("fromPhone") ?: "",
                                    data.get("fromNumber") ?: "",
                                    data.get("toTelCode") ?: "",
                                    data.get("toPhone") ?: "",
                                    data.get("toNumber") ?: "",
                                    StringUtils.helper.parseDateTime(
                                        StringUtils.helper.utcToLocalString(
                                            data["time"]!!
                                        )
                                    ),
                                    data.get("text") ?: "",
                                    data.get("media") ?: "",
                                    false,
                                    false,
                                    2,
                                    (data.get("isSystemNotice") ?: "").equals("YES"),
                                    false, msgType, data.get("highlightText") ?: "",
                                    data.get("highlightTarget") ?: ""
                                )
                        } else {
                            smsBeen =
                                PingMeApplication.instance.messageDaoManager.saveMessage(
                                    data["smsId"]!!.toLong(),
                                    "_SMS_",
                                    data.get("fromTelCode") ?: "",
                                    data.get("fromPhone") ?: "",
                                    data.get("fromNumber") ?: "",
                                    data.get("toTelCode") ?: "",
                                    data.get("toPhone") ?: "",
                                    data.get("toNumber") ?: "",
                                    StringUtils.helper.parseDateTime(
                                        StringUtils.helper.utcToLocalString(
                                            data["time"]!!
                                        )
                                    ),
                                    data.get("text") ?: "",
                                    false,
                                    false,
                                    2,
                                    (data.get("isSystemNotice") ?: "").equals("YES"),
                                    false, msgType, data.get("highlightText") ?: "",
                                    data.get("highlightTarget") ?: ""
                                )
                        }
                        // The event is posted only after the save returns, so it carries the
                        // stored MessageVO.
                        UMessageService.handler.postVerifyMessageEvent(smsBeen)
                    } else {
                        // The message is saved locally only when linkType is 0 and link is
                        // "smsPage"; any other combination goes to a direct notification and is
                        // never stored.
                        if (Integer.parseInt(
                                linkType
                            ) == 0 && "smsPage".equals(link)
                        ) {
                            val smsType =
                                UMessageService.handler.resolveSmsType(
                                    msgType,
                                    data.get("isSystemNotice") ?: ""
                                )
                            // A blank result from resolveSmsType ends handling without saving or
                            // notifying.
                            if (StringUtils.helper.isBlankOrNull(smsType)) {
                                return
                            }

                            val media = data.get("media") ?: ""
                            var smsBeen: MessageVO
                            // This uses the same media split as the verification branch, but the
                            // type comes from resolveSmsType. The first boolean is true only for
                            // "_Free_", and the voicemail-position boolean is true only when
                            // msgType is "voicemail".
                            if (!StringUtils.helper.isBlankOrNull(media)) {
                                smsBeen = PingMeApplication.instance.messageDaoManager.saveMediaMessage(
                                    data["smsId"]!!.toLong(),
                                    smsType,
                                    data.get("fromTelCode") ?: "",
                                    data.get("fromPhone") ?: "",
                                    data.get("fromNumber") ?: "",
                                    data.get("toTelCode") ?: "",
                                    data.get("toPhone") ?: "",
                                    data.get("toNumber") ?: "",
                                    StringUtils.helper.parseDateTime(
                                        StringUtils.helper.utcToLocalString(
                                            data["time"]!!
                                        )
                                    ),
                                    data.get("text") ?: "",
                                    data.get("media") ?: "",
                                    smsType.equals("_Free_"),
                                    false,
                                    2, (data.get("isSystemNotice")
                                        ?: "").equals("YES"),
                                    msgType.equals("voicemail"),
                                    msgType, (data.get("highlightText")
                                        ?: ""), data.get("highlightTarget") ?: ""
                                )
                            } else {
                                smsBeen = PingMeApplication.instance.messageDaoManager.saveMessage(
                                    data["smsId"]!!.toLong(),
                                    smsType,
                                    data.get("fromTelCode") ?: "",
                                    data.get("fromPhone") ?: "",
                                    data.get("fromNumber") ?: "",
                                    data.get("toTelCode") ?: "",
                                    data.get("toPhone") ?: "",
                                    data.get("toNumber") ?: "",
                                    StringUtils.helper.parseDateTime(
                                        StringUtils.helper.utcToLocalString(
                                            data["time"]!!
                                        )
                                    ),
                                    data.get("text") ?: "",
                                    smsType.equals("_Free_"),
                                    false,
                                    2, (data.get("isSystemNotice")
                                        ?: "").equals("YES"),
                                    msgType.equals("voicemail"),
                                    msgType, (data.get("highlightText")
                                        ?: ""), (data.get("highlightTarget") ?: "")
                                )
                            }
                            // The event is posted after the save, with the stored record.
                            UMessageService.handler.postMessageEvent(smsBeen)
                        } else {
                            //直接发通知
                            val custom = Custom()
                            // Every string field defaults to "" when its key is absent, so Custom
                            // never receives null from the map.
                            custom.action = data.get("action") ?: ""
                            custom.callId = data.get("callId") ?: ""
                            custom.callerCountryCode = data.get("callerCountryCode") ?: ""
                            custom.callerNumber = data.get("callerNumber") ?: ""
                            custom.callerName = data.get("callerName") ?: ""
                            custom.callerTelCode = data.get("callerTelCode") ?: ""
                            custom.destCountryCode = data.get("destCountryCode") ?: ""
                            custom.destNumber = data.get("destNumber") ?: ""
                            custom.destTelCode = data.get("destTelCode") ?: ""
                            custom.message = data.get("message") ?: ""
                            // This is the outer type, which in this branch is always
                            // "notification".
                            custom.type = data.get("type") ?: ""
                            custom.link = data.get("link") ?: ""
                            // linkType and smsId are parsed again here. Absent keys give -1, and a
                            // non-numeric value throws before any notification is shown.
                            custom.linkType = Integer.parseInt(data.get("linkType") ?: "-1")
                            custom.messageId = data.get("messageId") ?: ""
                            custom.msgType = data.get("msgType") ?: ""
                            custom.fromPhone = data.get("fromPhone") ?: ""
                            custom.fromTelCode = data.get("fromTelCode") ?: ""
                            custom.fromNumber = data.get("fromNumber") ?: ""
                            custom.toPhone = data.get("toPhone") ?: ""
                            custom.toTelCode = data.get("toTelCode") ?: ""
                            custom.toNumber = data.get("toNumber") ?: ""
                            custom.text = data.get("text") ?: ""
                            custom.media = data.get("media") ?: ""
                            custom.time = data.get("time") ?: ""
                            custom.smsId = (data.get("smsId") ?: "-1").toLong()
                            custom.systemNotice = data.get("isSystemNotice") ?: ""
                            custom.voiceMail = data.get("isVoiceMail") ?: ""
                            custom.highlightText = data.get("highlightText") ?: ""
                            custom.highlightTarget = data.get("highlightTarget") ?: ""

                            NotificationHelper.showCustomNotification(custom)
                            // The broadcast goes out only when the RemoteMessage also has a
                            // notification part, and it is limited to this app's package. The
                            // whole RemoteMessage travels as the "message" extra, which works
                            // because RemoteMessage is Parcelable.
                            if (message.notification != null) sendBroadcast(Intent("com.normerio.service.FMessageService.messageReceivedAction").setPackage(packageName).putExtra("message", message))
                        }
                    }
                }

                "callMelteRex" -> {
                    // Stale call payloads are dropped first. isTimedOut gets the raw time string,
                    // and a true result ends handling before any UI is touched. A missing time
                    // throws at !! and is caught.
                    if (UMessageService.handler.isTimedOut(data.get("time")!!)) {
                        return
                    }
                    val action = data.get("action")
                    // A null or unknown action matches neither "call" nor "cancel", so nothing
                    // happens.
                    if (action == "call") {
                        val show =
                            AppInCallActivity.startIncomingCall(
                                data.get("callId")!!,
                                data.get("destNumber")!!,
                                data.get("destTelCode")!!,
                                data.get("callerNumber")!!,
                                data.get("callerName")!!,
                                data.get("callerTelCode")!!,
                                data.get("callerCountryCode")!!,
                                data.get("destCountryCode")!!,
                                false
                            )
                        // startIncomingCall returns whether the call screen was shown. Only in
                        // that case is playback stopped and a cancel scheduled for this callId.
                        // Every caller and destination field is required, and a missing one throws
                        // before the screen opens.
                        if (show) {
                            PlaybackHandler.companion.stop()
                            UMessageService.handler.scheduleCancel(data.get("callId")!!)
                        }
                    }
                    // This is a separate check rather than an else, but a single action value
                    // can't match both.
                    if (action == "cancel") {
                        // cancelCall needs all five fields; if any one is missing, it throws and
                        // the cancel is skipped.
                        UMessageService.handler.cancelCall(
                            data.get("callId")!!, data.get("callerName")!!,
                            data.get("callerNumber")!!, data.get("callerTelCode")!!,
                            data.get("callerCountryCode")!!
                        )
                    }
                }

                "freeCall" -> {
                    // Handling here matches the callMelteRex branch, except that startIncomingCall
                    // receives true as its last argument.
                    if (UMessageService.handler.isTimedOut(data.get("time")!!)) {
                        return
                    }
                    var action = data.get("action")
                    if ("call" == action) {
                        val show =
                            AppInCallActivity.startIncomingCall(
                                data.get("callId")!!,
                                data.get("destNumber")!!,
                                data.get("destTelCode")!!,
                                data.get("callerNumber")!!,
                                data.get("callerName")!!,
                                data.get("callerTelCode")!!,
                                data.get("callerCountryCode")!!,
                                data.get("destCountryCode")!!,
                                true
                            )
                        if (show) {
                            PlaybackHandler.companion.stop()
                            UMessageService.handler.scheduleCancel(data.get("callId")!!)
                        }
                    }
                    if ("cancel" == action) {
                        UMessageService.handler.cancelCall(
                            data.get("callId")!!,
                            data.get("callerName")!!,
                            data.get("callerNumber")!!,
                            data.get("callerTelCode")!!,
                            data.get("callerCountryCode")!!
                        )
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception from parsing, the !! checks, the DAO calls or the UI calls stops this
            // message after its id was already recorded, so a redelivery of the same id is
            // ignored.
            Logger.error(e)
        }

    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Logger.info("fire base new token")
        // The create block emits the registration state once. flatMap turns false into an
        // IllegalStateException, so the upload is skipped and the error callback only logs it.
        // subscribeOn moves both the registration check and the upload onto the IO scheduler.
        Observable.create<Boolean> { t ->
            t.onNext(
                PingMeApplication.instance.userSessionManager.isRegistered()
            )
        }
            .flatMap { register ->
                if (!register) {
                    throw IllegalStateException("not register")
                }
                // uploadPushToken has to return an Observable for flatMap. Its emitted value is
                // ignored, because the success callback only logs.
                PingMeApplication.instance.domain.uploadPushToken(token, "", "", "");
            }
            .subscribeOn(
                Schedulers.io()
            ).subscribe(
                { o ->
                    Logger.debug(
                        "onNewToken"
                    )
                },
                { throwable -> Logger.error(throwable) })
    }
}
