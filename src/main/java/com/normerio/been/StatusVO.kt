package com.normerio.been

import com.normerio.base.AccountStatus
import java.io.Serializable

/** A status answer. */
data class StatusVO(
    var status: Int = 0
) : AccountStatus(), Serializable
