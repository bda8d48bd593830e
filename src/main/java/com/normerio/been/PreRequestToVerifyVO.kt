package com.normerio.been

import com.normerio.base.AccountStatus
import java.io.Serializable

/** How a phone can be verified (sms, voice call) and its country. */
data class PreRequestToVerifyVO(
    var sms: Boolean = false,
    var voiceCall: Boolean = false,
    var name: String = "",
    var trimTelCode: String = "",
    var aliCaptchaUrl: String = ""
) : AccountStatus(), Serializable
