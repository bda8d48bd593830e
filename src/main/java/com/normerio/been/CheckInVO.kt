package com.normerio.been

import com.normerio.base.AccountStatus
import java.io.Serializable

/** The answer to a daily check-in. */
data class CheckInVO(
    var bonusHint: String = "",
    var bonus: String = "",
    var aftercredit: String = ""
) : AccountStatus(), Serializable
