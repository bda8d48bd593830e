/*
 * Opens when a Umeng push notification is tapped and reads the JSON in the intent's "body" extra
 * as a UMessageVO. Each message is handled at most once: a blank messageId, or an id that
 * saveIfAbsent does not newly store, sends the user straight to MainActivity. "notification"
 * messages are written to the message store as text or media rows. "callMelteRex" and "freeCall"
 * messages start an incoming-call screen, but only if the push is no older than 45 seconds. Every
 * handled path then opens MainActivity with this intent's extras and finishes; an exception is
 * only logged, and any remaining steps are skipped.
 */
package com.normerio.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.blankj.utilcode.util.LogUtils
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.umeng.message.UmengNotifyClickActivity
import com.normerio.R
import com.normerio.been.Custom
import com.normerio.been.UMessageVO
import com.normerio.init.PingMeApplication
import com.normerio.utils.CallNotifier
import com.normerio.utils.StringUtils

/**
 * Handles messages opened from Umeng push notifications.
 */
class MipushActivity : UmengNotifyClickActivity() {
    /**
     * Assigned in onCreate; reading it before onCreate throws because it is lateinit.
     */
    lateinit var text: ImageView

    /**
     * The superclass handles the message first; the parsing then runs with the application
     * instance as its context.
     */
    override fun onMessage(intent: Intent) {
        super.onMessage(intent)

        handleMessage(PingMeApplication.instance, intent)
    }

    /**
     * Age is current time minus the send time, where data.time is converted from UTC to a local
     * string and parsed back to milliseconds. A push sent 50 s ago gives 50000 > 45000, so it
     * counts as expired. An expired result has already opened MainActivity, so callers should only
     * finish, not launch it again.
     */
    private fun isExpired(data: Custom): Boolean {
        LogUtils.d("通知发送时间 " + StringUtils.helper.utcToLocalString(data.time))
        val receiveTime = System.currentTimeMillis() -
                StringUtils.helper.parseDateTime(StringUtils.helper.utcToLocalString(data.time))

        if (receiveTime > 45000L) {
            LogUtils.d("expire")
            startMainActivity()
            return true
        }
        return false
    }

    private fun handleMessage(context: Context, p1: Intent) {
        try {
            // A missing extra becomes an empty string instead of null, so any failure shows up in
            // parsing or field access below and ends in the catch block.
            val body = p1.getStringExtra("body") ?: ""
            LogUtils.i(body)

            val email = Gson().fromJson<UMessageVO>(body)

            val data = email.body.custom
            LogUtils.i(data)

            // The blank check comes first and short-circuits, so blank ids are never saved. A
            // message delivered twice finds its id already stored, and saveIfAbsent returning
            // false skips all processing.
            if (StringUtils.helper.isBlankOrNull(data.messageId) || !PingMeApplication.instance.cacheDaoManager.saveIfAbsent(data.messageId)) {
                startMainActivity()
                finish()
                return
            }
            LogUtils.d("处理透传，只执行一次")

            // A blank type skips all handling and goes straight to opening MainActivity below.
            val tag = data.type
            if (!StringUtils.helper.isBlankOrNull(tag)) {

                when (tag) {

                    "notification" -> {
                        when (data.msgType) {
                            "sms",
                            "push",
                            "voicemail" -> {

                                // sms and voicemail are stored under the "_SMS_" category and push
                                // under "_Free_". The boolean after the text is true only for
                                // "_Free_", and the voicemail flag is true only when msgType is
                                // "voicemail".
                                val msgType = when (data.msgType) {
                                    "sms",
                                    "voicemail" -> "_SMS_"
                                    "push" -> "_Free_"
                                    else -> ""
                                }
                                if (!StringUtils.helper.isBlankOrNull(msgType)) {

                                    // The two inserts take the same fields, except that
                                    // insertMediaMessage also gets data.media; a blank media value
                                    // picks the plain text row.
                                    if (StringUtils.helper.isBlankOrNull(data.media)) {

                                        PingMeApplication.instance.messageDaoManager.insertMessage(
                                            data.smsId, msgType,
                                            data.fromTelCode,
                                            data.fromPhone, data.fromNumber,
                                            data.toTelCode, data.toPhone, data.toNumber,
                                            StringUtils.helper.parseDateTime(
                                                StringUtils.helper.utcToLocalString(
                                                    data.time
                                                )
                                            ),
                                            data.text, msgType == "_Free_",
                                            false, 2,
                                            data.isSystemNotice == "YES",
                                            data.msgType == "voicemail", data.msgType,
                                            "", ""
                                        )
                                    } else {

                                        PingMeApplication.instance.messageDaoManager.insertMediaMessage(
                                            data.smsId, msgType,
                                            data.fromTelCode,
                                            data.fromPhone, data.fromNumber,
                                            data.toTelCode, data.toPhone, data.toNumber,
                                            StringUtils.helper.parseDateTime(
                                                StringUtils.helper.utcToLocalString(
                                                    data.time
                                                )
                                            ),
                                            data.text, data.media, msgType == "_Free_",
                                            false, 2,
                                            data.isSystemNotice == "YES",
                                            data.msgType == "voicemail", data.msgType,
                                            "", ""
                                        )
                                    }
                                }
                            }
                            "verificationCode" -> {
                                // Verification codes are always stored as "_SMS_", with the free
                                // and voicemail flags forced to false. isSystemNotice must equal
                                // "YES" exactly; any other value, including lowercase, counts as
                                // false.
                                if (StringUtils.helper.isBlankOrNull(data.media)) {
                                    PingMeApplication.instance.messageDaoManager.insertMessage(
                                        data.smsId, "_SMS_",
                                        data.fromTelCode,
                                        data.fromPhone, data.fromNumber,
                                        data.toTelCode, data.toPhone, data.toNumber,
                                        StringUtils.helper.parseDateTime(
                                            StringUtils.helper.utcToLocalString(
                                                data.time
                                            )
                                        ),
                                        data.text,
                                        false, false, 2,
                                        data.isSystemNotice == "YES",
                                        false, data.msgType,
                                        "", ""
                                    )
                                } else {
                                    PingMeApplication.instance.messageDaoManager.insertMediaMessage(
                                        data.smsId, "_SMS_",
                                        data.fromTelCode,
                                        data.fromPhone, data.fromNumber,
                                        data.toTelCode, data.toPhone, data.toNumber,
                                        StringUtils.helper.parseDateTime(
                                            StringUtils.helper.utcToLocalString(
                                                data.time
                                            )
                                        ),
                                        data.text, data.media,
                                        false, false, 2,
                                        data.isSystemNotice == "YES",
                                        false, data.msgType,
                                        "", ""
                                    )
                                }
                            }

                            else -> {
                            }
                        }
                    }

                    "callMelteRex" -> {
                        LogUtils.d("callMelteRex call")

                        // The age check runs before the action is read, so an expired "cancel" is
                        // also just closed.
                        if (isExpired(data)) {
                            finish()
                            return
                        }

                        when (data.action) {
                            "call" -> {
                                // CallNotifier fires only when startIncomingCall returns true. The
                                // final argument is false for callMelteRex and true for freeCall.
                                if (AppInCallActivity.startIncomingCall(
                                        data.callId, data.destNumber,
                                        data.destTelCode,
                                        data.callerNumber,
                                        data.callerName, data.callerTelCode,
                                        data.callerCountryCode,
                                        data.destCountryCode, false
                                    )
                                ) {
                                    CallNotifier.notifyCall()
                                }
                            }
                            "cancel" -> LogUtils.d("callMelteRex cancel")
                            else -> {
                            }
                        }
                    }

                    "freeCall" -> {
                        if (isExpired(data)) {
                            finish()
                            return
                        }

                        when (data.action) {
                            "call" -> {
                                LogUtils.d("freeCall call")

                                if (AppInCallActivity.startIncomingCall(
                                        data.callId, data.destNumber,
                                        data.destTelCode,
                                        data.callerNumber,
                                        data.callerName, data.callerTelCode,
                                        data.callerCountryCode,
                                        data.destCountryCode, true
                                    )
                                ) {
                                    CallNotifier.notifyCall()
                                }
                            }
                            "cancel" -> LogUtils.d("freeCall cancel")
                            else -> {
                            }
                        }
                    }
                    else -> {
                    }

                }
            }

            // Reached by notifications, unknown types and unknown actions alike, so every
            // successful pass ends on MainActivity.
            startMainActivity()
            finish()

        } catch (e: Exception) {
            LogUtils.e(e.toString())
        }
    }

    /**
     * Copies this activity's own launch extras onto the MainActivity intent. The !! throws if the
     * launch intent has no extras; every caller runs inside handleMessage's try block, so that
     * exception ends up in its catch.
     */
    private fun startMainActivity() {
        LogUtils.d("startMainActivity")
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtras(this.intent.extras!!)
        startActivity(intent)
    }

    /**
     * Sets the layout and fills its two images; message handling happens in onMessage, not here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.d("onCreate")
        setContentView(R.layout.y)
        text = findViewById(R.id.k8)
        text.setImageResource(R.mipmap.b3)
        findViewById<ImageView>(R.id.j4).setImageResource(R.mipmap.Z2)

    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.d("onDestroy")
    }
}
