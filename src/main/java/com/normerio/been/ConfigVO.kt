package com.normerio.been

import com.normerio.base.AccountStatus
import java.io.Serializable

/** Client configuration from the server. */
data class ConfigVO(
    var aliCaptchaUrl: String = ""
) : AccountStatus(), Serializable
