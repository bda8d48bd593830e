package com.normerio.been

import com.normerio.base.AccountStatus
import java.io.Serializable

/** The numbers that received verification codes. */
data class VerificationSMSCodeVO(
    var numbers: MutableList<Number> = ArrayList(),
    var realNumberIndex: Int = 0
) : AccountStatus(), Serializable
