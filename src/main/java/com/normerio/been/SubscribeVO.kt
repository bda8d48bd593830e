package com.normerio.been

import com.normerio.base.AccountStatus
import java.io.Serializable

/** The answer to a subscription. */
data class SubscribeVO(
    var subHint: String = "",
    var needSetPhone: Boolean = false
) : AccountStatus(), Serializable
