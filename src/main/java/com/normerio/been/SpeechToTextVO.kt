package com.normerio.been

import com.normerio.base.AccountStatus
import java.io.Serializable

/** A voice message converted to text. */
data class SpeechToTextVO(
    var url: String = "",
    var text: String = ""
) : AccountStatus(), Serializable
