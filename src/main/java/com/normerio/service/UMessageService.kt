/*
 * Receives Umeng pass-through pushes, decodes their JSON body and routes each one by type to
 * incoming-call handling or to message building and notification. onMessage hands the intent to
 * the companion. The companion's handleMessage parses it and calls dispatchPush, which drops
 * pushes whose message id is blank or already seen. It then starts or cancels a call, or builds a
 * MessageVO and posts it through EventBus and notifications. Call pushes older than five minutes
 * are ignored. The companion keeps one shared pendingCancel timer: each rung incoming call
 * replaces it with a 45-second task that broadcasts an automatic cancel.
 */
package com.normerio.service

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.blankj.utilcode.util.LogUtils
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.umeng.message.UmengMessageService
import com.normerio.been.Custom
import com.normerio.been.UMessageVO
import com.normerio.greendao.entry.MessageVO
import com.normerio.greendao.entry.RecentVO
import com.normerio.init.PingMeApplication
import com.normerio.ui.activity.AppInCallActivity
import com.normerio.ui.activity.ChatRoomActivity
import com.normerio.ui.activity.SendMessageActivity
import com.normerio.ui.activity.VerifyAppHelperActivity
import com.normerio.utils.AppUtils
import com.normerio.utils.NotificationHelper
import com.normerio.utils.CallNotifier as PlaybackHandler
import com.normerio.utils.ResUtils
import com.normerio.utils.StringUtils
import event.MessageTabEvent
import event.ReCheckMessageEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import logging.Logger
import org.greenrobot.eventbus.EventBus
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import textutil.CountryCodeUtils
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * @Description:友盟推送信息监收.
 */
class UMessageService : UmengMessageService() {

    /**
     * 接收友盟推送的透传消息处理
     */
    override fun onMessage(context: Context, intent: Intent) {
        // All parsing and routing happen in the companion object; the service itself holds no
        // state.
        PushHandler.handleMessage(context, intent)
    }


    /**
     * 处理友盟推送的消息
     */
    companion object PushHandler {
        /** The companion under the name FMessageService uses. */
        val handler: PushHandler get() = this


        /**
         * Shared by every call push: scheduleCancel cancels the previous future before storing the
         * new one, so at most one automatic cancel is waiting at a time.
         */
        private var pendingCancel : ScheduledFuture<*>? = null

        /**
         * 处理推送消息
         * pushType 推送来源
         */
        fun dispatchPush(context: Context, data : Custom, pushType : String, messageVO: UMessageVO?){

            // Routes one decoded push. pushType only labels log lines, and messageVO is used only
            // by the fallback notification branch. Any exception thrown inside the try is logged
            // and swallowed, so a malformed push does not propagate to the caller.
            LogUtils.i(data)
            LogUtils.d("out",pushType)
            LogUtils.d("messageVO?.display_type "+messageVO?.display_type)
            try {
                // Without a messageId the push cannot be deduplicated, so it is dropped before
                // anything is recorded.
                if (StringUtils.isBlankOrNull(data.messageId))
                    return
                //过滤掉重复的推送消息
                if(!PingMeApplication.getInstance().cacheDaoManager().saveIfAbsent(data.messageId)){
                    // A messageId already handled is dropped here, before its type is read.
                    return
                }
                LogUtils.d("处理透传，只执行一次 in",pushType)
                val type = data.type
                // The id has already been recorded by saveIfAbsent here, so a push with a blank
                // type that arrives again is still dropped as a duplicate.
                if (StringUtils.isBlankOrNull(type))
                    return
                when (type) {
                    "freeCall" -> {
                        // A call push whose server time is more than five minutes old is
                        // discarded, so a delayed push does not start ringing.
                        if (isTimedOut(data.time)) {
                            return
                        }
                        // freeCall and callMelteRex differ only in the last argument of
                        // startIncomingCall: true here, false in the callMelteRex branch.
                        when (data.action) {
                            "call" -> if (AppInCallActivity.startIncomingCall(data.callId,
                                            data.destNumber,
                                            data.destTelCode,
                                            data.callerNumber,
                                            data.callerName,
                                            data.callerTelCode,
                                            data.callerCountryCode,
                                            data.destCountryCode,
                                            true)) {
                                // Ringing and the 45-second automatic cancel start only when
                                // startIncomingCall returns true; otherwise the call push has no
                                // further effect.
                                PlaybackHandler.startRinging()
                                scheduleCancel(data.callId)
                            }

                            "cancel" -> cancelCall(data.callId,
                                    data.callerName,
                                    data.callerNumber,
                                    data.callerTelCode,
                                    data.callerCountryCode)
                        }
                    }
                    "callMelteRex" -> {
                        if (isTimedOut(data.time)) {
                            return
                        }
                        // Identical to the freeCall branch except that false is passed as the last
                        // argument of startIncomingCall.
                        when (data.action) {
                            "call" -> if (AppInCallActivity.startIncomingCall(data.callId,
                                            data.destNumber,
                                            data.destTelCode,
                                            data.callerNumber,
                                            data.callerName,
                                            data.callerTelCode,
                                            data.callerCountryCode,
                                            data.destCountryCode,
                                            false)) {
                                PlaybackHandler.startRinging()
                                scheduleCancel(data.callId)
                            }

                            "cancel" -> cancelCall(data.callId,
                                    data.callerName,
                                    data.callerNumber,
                                    data.callerTelCode,
                                    data.callerCountryCode)
                        }
                    }
                    "notification" -> if (data.msgType =="verificationCode") {
                        //验证码短信
                        val messageVO : MessageVO = if (!StringUtils.isBlankOrNull(data.media))
                            // A verification code is always built as _SMS_. The media variant is
                            // chosen whenever data.media is non-blank. The two booleans that the
                            // smsPage branch derives from _Free_ and voicemail are both fixed to
                            // false here.
                            PingMeApplication.getInstance().messageDaoManager().buildMessageWithMedia(data.smsId,
                                    "_SMS_",
                                    data.fromTelCode,
                                    data.fromPhone,
                                    data.fromNumber,
                                    data.toTelCode,
                                    data.toPhone,
                                    data.toNumber,
                                    StringUtils.parseDateTime(StringUtils.utcToLocalString(data.time)),
                                    data.text,
                                    data.media,
                                    false,
                                    false,
                                    2,
                                    data.isSystemNotice == "YES",
                                    false,
                                    data.msgType,
                                    data.highlightText,
                                    data.highlightTarget)
                        else PingMeApplication.getInstance().messageDaoManager().buildMessage(data.smsId,
                                "_SMS_",
                                data.fromTelCode,
                                data.fromPhone,
                                data.fromNumber,
                                data.toTelCode,
                                data.toPhone,
                                data.toNumber,
                                StringUtils.parseDateTime(StringUtils.utcToLocalString(data.time)),
                                data.text,
                                false,
                                false,
                                2,
                                data.isSystemNotice == "YES",
                                false,
                                data.msgType,
                                data.highlightText,
                                data.highlightTarget)
                        postVerifyMessageEvent(messageVO)
                    } else if (data.linkType == 0 && data.link == "smsPage") {
                        //消息中心
                        val messageType = resolveSmsType(data.msgType, data.isSystemNotice)
                        // resolveSmsType returns an empty string for any msgType other than sms,
                        // push or voicemail; for those no MessageVO is built or posted.
                        if (!StringUtils.isBlankOrNull(messageType)) {
                            // Example: msgType push with isSystemNotice NO gives _Free_, so the
                            // boolean right after the text/media is true. msgType voicemail gives
                            // _SMS_, with the later voicemail boolean true instead.
                            val messageVoC: MessageVO = if (!StringUtils.isBlankOrNull(data.media))
                                PingMeApplication.getInstance().messageDaoManager().buildMessageWithMedia(data.smsId,
                                        messageType,
                                        data.fromTelCode,
                                        data.fromPhone,
                                        data.fromNumber,
                                        data.toTelCode,
                                        data.toPhone,
                                        data.toNumber,
                                        StringUtils.parseDateTime(StringUtils.utcToLocalString(data.time)),
                                        data.text,
                                        data.media,
                                        messageType == "_Free_",
                                        false,
                                        2,
                                        data.isSystemNotice == "YES",
                                        data.msgType == "voicemail",
                                        data.msgType,
                                        data.highlightText,
                                        data.highlightTarget)
                            else PingMeApplication.getInstance().messageDaoManager().buildMessage(data.smsId,
                                    messageType,
                                    data.fromTelCode,
                                    data.fromPhone,
                                    data.fromNumber,
                                    data.toTelCode,
                                    data.toPhone,
                                    data.toNumber,
                                    StringUtils.parseDateTime(StringUtils.utcToLocalString(data.time)),
                                    data.text,
                                    messageType == "_Free_",
                                    false,
                                    2,
                                    data.isSystemNotice == "YES",
                                    data.msgType == "voicemail",
                                    data.msgType,
                                    data.highlightText,
                                    data.highlightTarget)
                            postMessageEvent(messageVoC)
                        }
                    } else {
                        // A notification push that is neither a verification code nor an smsPage
                        // link with linkType 0 is shown directly. It is also broadcast within this
                        // package, with the passed messageVO under the extra "message".
                        NotificationHelper.showNotification(data)
                        context.sendBroadcast(Intent("com.normerio.service.UMessageService.messageReceivedAction").setPackage(context.packageName).putExtra("message", messageVO as android.os.Parcelable?))
                    }
                }
            } catch (e: Exception) {
                // Errors here end handling of this push only. The messageId stays recorded, so a
                // resend of the same push is still filtered out as a duplicate.
                Logger.e(e)
            }

        }

        /**
         * Ends an incoming call announced by an earlier push. Notifications are cleared first in
         * both branches. The background branch then writes a missed-call record and shows a
         * missed-call notification. The foreground branch only sends a local broadcast carrying
         * the callId.
         */
        @SuppressLint("CheckResult")
        fun cancelCall(callId: String, callerName: String, callerNumber: String, callerTelCode: String, callerCountryCode: String) {
            NotificationHelper.clearNotifications()
            if (AppUtils.isAppInBackground()) {
                // In the background the record is built on the io thread, then saved and shown as
                // a missed call on the main thread. Otherwise a local broadcast is sent with the
                // callId.
                Observable.create<RecentVO> { emitter ->
                    val recentVoC = RecentVO()
                    recentVoC.destCountry = callerCountryCode
                    var number: PhoneNumber? = null
                    try {
                        // The caller country is used as the parsing region. If parsing fails,
                        // number stays null and the branches that need number.countryCode are
                        // skipped.
                        number = PhoneNumberUtil.getInstance().parse(callerTelCode + callerNumber, recentVoC.destCountry)
                    } catch (t: NumberParseException) {
                        t.printStackTrace()
                    }

                    val unknownStr = ResUtils.getString(android.R.string.unknownName)
                    recentVoC.name = unknownStr
                    // && binds tighter than ||, so any number starting with 00 is shown unchanged.
                    // A number starting with 011 must also be at least 12 characters: for example
                    // 011441234567 has 12 characters and is shown as is.
                    if (callerNumber.startsWith("00") || callerNumber.startsWith("011") && callerNumber.length >= 12) {
                        recentVoC.displayInCallDialer = callerNumber
                    } else if (callerNumber.startsWith("+")) {
                        var name: String? = unknownStr
                        // In this branch the contact lookup runs only when READ_CONTACTS is
                        // granted. Without it the name stays unknownStr and only the number is
                        // displayed.
                        if (ContextCompat.checkSelfPermission(PingMeApplication.getInstance(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                            name = PingMeApplication.getInstance().contactManager.getContactName(callerTelCode, callerNumber)
                        }
                        if (name == unknownStr) {
                            recentVoC.displayInCallDialer = callerNumber
                        } else {
                            recentVoC.name = name
                            recentVoC.displayInCallDialer = name + "\n" + callerNumber
                        }
                    } else if (number != null && !StringUtils.isBlankOrNull(callerTelCode)) {
                        // A result equal to unknownStr is treated as no matching contact.
                        val realName = PingMeApplication.getInstance().contactManager.getContactName(callerTelCode, callerNumber)
                        if (realName == unknownStr) {
                            // Example: tel code 44 with number 2071234567 parses to country code
                            // 44, so with no contact this shows (+44) 2071234567.
                            recentVoC.displayInCallDialer = "(+" + number.countryCode + ") " + callerNumber
                        } else {
                            recentVoC.name = realName
                            // When the stored contact name itself looks like a number, the push's
                            // callerName is shown instead. If callerName also looks like a number,
                            // only the formatted number is shown.
                            if (CountryCodeUtils.isNumberLike(realName)) {
                                if (CountryCodeUtils.isNumberLike(callerName))
                                    recentVoC.displayInCallDialer = "(+" + number.countryCode + ") " + callerNumber
                                else
                                    recentVoC.displayInCallDialer = callerName + "\n" + "(+" + number.countryCode + ") " + callerNumber
                            } else recentVoC.displayInCallDialer = realName + "\n" + "(+" + number.countryCode + ") " + callerNumber
                        }
                    } else if (number != null && !StringUtils.isBlankOrNull(callerTelCode)) {
                        recentVoC.displayInCallDialer = "(+" + number.countryCode + ") " + callerNumber
                    } else {
                        // Reached when parsing failed or the tel code is blank: the raw tel code
                        // and number are joined, e.g. 44 and 2071234567 give 442071234567.
                        recentVoC.displayInCallDialer = callerTelCode + callerNumber
                    }
                    // Trimming and removing spaces turn " 207 123 4567 " into 2071234567 before
                    // the tel code is prefixed.
                    var callPhone = callerNumber.trim()
                    callPhone = callPhone.replace(" ", "")
                    // A number-like tel code yields "+code 5551234". A blank or other tel code
                    // gives " 5551234" with a leading space.
                    recentVoC.phone = if (CountryCodeUtils.isNumberLike(callerTelCode) && !StringUtils.isBlankOrNull(callerTelCode)) "+$callerTelCode $callPhone" else " $callPhone"
                    // A zero duration and isOutCalling false mark the record as an unanswered
                    // incoming call. The record is stamped with the local time of the cancel, not
                    // the push time.
                    recentVoC.duringTime = 0
                    recentVoC.isOutCalling = false
                    recentVoC.timeStamp = System.currentTimeMillis()
                    emitter.onNext(recentVoC)
                }.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            /**保存最近一次通话记录到数据库*/
                            PingMeApplication.getInstance().recentManager.save(it)
                            // Saving and the missed-call notification run on the main thread after
                            // the record is emitted on the io thread; failures while building the
                            // record are only logged.
                            NotificationHelper.showMissedCall(callerNumber, callerTelCode) },
                                { e -> LogUtils.e(e) })
            } else {
                //VoIP状态改变为CANCEL，发送广播
                val intent = Intent()
                // Receivers get the callId under _VOIP_CANCEL_KEY$_. sendCancelBroadcast uses the
                // same key with a ".auto" action, so a pushed cancel and a timed cancel differ
                // only by action.
                intent.action = "com.normerio.service.MessageService.voipCancelAction"
                val bundle = Bundle()
                bundle.putString("_VOIP_CANCEL_KEY\$_", callId)
                intent.putExtras(bundle)
                intent.setPackage(PingMeApplication.getInstance().packageName)
                LocalBroadcastManager.getInstance(PingMeApplication.getInstance()).sendBroadcast(intent)
            }
        }

        /**
         * Runs on the scheduled executor 45 seconds after an incoming call starts ringing. Unlike
         * cancelCall, it writes no missed-call record and always sends the local broadcast,
         * whether or not the app is in the background.
         */
        private fun sendCancelBroadcast(callId: String) {
            NotificationHelper.clearNotifications()
            val intent = Intent()
            intent.action = "com.normerio.service.MessageService.voipCancelAction.auto"
            val bundle = Bundle()
            bundle.putString("_VOIP_CANCEL_KEY\$_", callId)
            intent.putExtras(bundle)
            intent.setPackage(PingMeApplication.getInstance().packageName)
            LocalBroadcastManager.getInstance(PingMeApplication.getInstance()).sendBroadcast(intent)
        }



        //用于推送超时
        fun isTimedOut(time:String):Boolean{
            // The push time is a UTC string, converted to local time and parsed to milliseconds.
            // The method returns true only when more than 300000 ms (5 × 60 × 1000) have passed.
            // Example: a push stamped six minutes ago gives 360000 and is timed out; one exactly
            // five minutes old, or stamped in the future, is not.
            LogUtils.d(System.currentTimeMillis())
            LogUtils.d(StringUtils.parseDateTime(StringUtils.utcToLocalString(time)))
            LogUtils.d(System.currentTimeMillis()-
                    StringUtils.parseDateTime(StringUtils.utcToLocalString(time)))
            val elapsed = System.currentTimeMillis()-StringUtils.parseDateTime(StringUtils.utcToLocalString(time))
            LogUtils.d(elapsed>5*60*1000)
            return elapsed>5*60*1000
        }

        //短信解析
        fun resolveSmsType(msgType: String, isSystemNotice: String): String {
            // sms and voicemail map to _SMS_. push maps to _SMS_ for a system notice
            // (isSystemNotice YES) and to _Free_ otherwise. Any other msgType returns the empty
            // string, which dispatchPush treats as unsupported.
            var messageType = ""
            when (msgType) {
                "sms" -> messageType = "_SMS_"
                "push" -> messageType = if (isSystemNotice == "YES") "_SMS_" else "_Free_"
                "voicemail" -> messageType = "_SMS_"
            }

            return messageType
        }

        /**
         * 发送推送事件
         *
         * @param msg 消息实体
         */
        fun postMessageEvent(msg: MessageVO) {
            // The message event is posted in every case. A notification is added unless the
            // class-name check finds the chat room or send-message screen on top. MessageTabEvent
            // and ReCheckMessageEvent always follow the message event.
            if (AppUtils.isClassNameOnTop(ChatRoomActivity::class.java.simpleName) ||
                    AppUtils.isClassNameOnTop(SendMessageActivity::class.java.simpleName)) {
                EventBus.getDefault().post(msg)
            } else if (AppUtils.isActivityOnTop(ChatRoomActivity::class.java) ||
                    AppUtils.isActivityOnTop(SendMessageActivity::class.java)) {
                EventBus.getDefault().post(msg)
                NotificationHelper.showMessageNotification(msg)
            } else {
                EventBus.getDefault().post(msg)
                NotificationHelper.showMessageNotification(msg)
            }
            EventBus.getDefault().post(MessageTabEvent())
            EventBus.getDefault().post(ReCheckMessageEvent())
        }

        /**
         * 发送推送事件
         * @param msg 消息实体
         */
        fun postVerifyMessageEvent(msg: MessageVO) {

            // Uses the same screen checks as postMessageEvent, plus VerifyAppHelperActivity. When
            // none of these screens is on top, only the notification is shown and no event is
            // posted. Tab and recheck events are never sent here.
            if (AppUtils.isClassNameOnTop(ChatRoomActivity::class.java.simpleName) ||
                    AppUtils.isClassNameOnTop(SendMessageActivity::class.java.simpleName) ||
                    AppUtils.isClassNameOnTop(VerifyAppHelperActivity::class.java.simpleName)) {
                EventBus.getDefault().post(msg)
            } else if (AppUtils.isActivityOnTop(ChatRoomActivity::class.java) ||
                    AppUtils.isActivityOnTop(SendMessageActivity::class.java) ||
                    AppUtils.isActivityOnTop(VerifyAppHelperActivity::class.java)) {
                EventBus.getDefault().post(msg)
                NotificationHelper.showMessageNotification(msg)
            } else {
                NotificationHelper.showMessageNotification(msg)
            }
        }

        /* 处理友盟透传消息 */
        fun handleMessage(context: Context, intent: Intent) {
            // Reads the JSON string from the body extra, or an empty string when the extra is
            // absent. The string is decoded with Gson through kotson's reified fromJson into
            // UMessageVO, and its body.custom goes to dispatchPush together with the whole
            // UMessageVO and this service's source label.
            LogUtils.d("旧友盟")
            val message = intent.getStringExtra("body") ?: ""
            val gson = Gson()
            val messageVO = gson.fromJson<UMessageVO>(message)
            dispatchPush(context, messageVO.body.custom, "旧友盟", messageVO)
        }

        /**
         * In this file it is called only after startIncomingCall succeeds. The previous future is
         * cancelled without interrupting a run already in progress, then the new one is stored, so
         * a second incoming call within 45 seconds replaces the first call's automatic cancel.
         */
        fun scheduleCancel(callId: String) {
            if (pendingCancel != null) {
                pendingCancel!!.cancel(false)
            }
            pendingCancel = PingMeApplication.getInstance().scheduledExecutor.schedule({
                sendCancelBroadcast(callId)
            }, 45L, TimeUnit.SECONDS)
        }
    }
}
