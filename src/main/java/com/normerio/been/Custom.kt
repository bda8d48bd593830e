package com.normerio.been

import java.io.Serializable

/**
 * The custom part of a push message (call, SMS, voicemail or notice), named as the push data
 * keys are. systemNotice and voiceMail are the same values as isSystemNotice / isVoiceMail
 * ("YES" when set).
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
    var isSystemNotice: String = "",
    var isVoiceMail: String = ""
) : Serializable {

    var systemNotice: String
        get() = isSystemNotice
        set(value) {
            isSystemNotice = value
        }

    var voiceMail: String
        get() = isVoiceMail
        set(value) {
            isVoiceMail = value
        }
}
