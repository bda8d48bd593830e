package com.normerio.been

import com.normerio.base.AccountStatus
import java.io.Serializable

/** The answer to a verification request: its id and the captcha url when needed. */
data class RequestToVerifyVO(
    var verifyid: String = "",
    var url: String = ""
) : AccountStatus(), Serializable
