package com.normerio.been

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The custom part of a push message (call, SMS, voicemail or notice), named as the push data
 * keys are; systemNotice and voiceMail come from the keys isSystemNotice / isVoiceMail ("YES"
 * when set).
 */
data class Custom(
    var msgType: String = "",
    var type: String = "",
    var action: String = "",
    var time: String = "",
    var text: String = "",
    var message: String = "",
    var media: String = "",
    var smsId: Long = -1L,
    var messageId: String = "",
    var callId: String = "",
    var callerName: String = "",
    var callerNumber: String = "",
    var callerTelCode: String = "",
    var callerCountryCode: String = "",
    var fromPhone: String = "",
    var fromTelCode: String = "",
    var fromNumber: String = "",
    var toPhone: String = "",
    var toTelCode: String = "",
    var toNumber: String = "",
    var destNumber: String = "",
    var destTelCode: String = "",
    var destCountryCode: String = "",
    var highlightText: String = "",
    var highlightTarget: String = "",
    var link: String = "",
    var linkType: Int = -1,
    @SerializedName("isSystemNotice")
    var systemNotice: String = "",
    @SerializedName("isVoiceMail")
    var voiceMail: String = ""
) : Serializable {

    val isSystemNotice: String
        get() = systemNotice
}
