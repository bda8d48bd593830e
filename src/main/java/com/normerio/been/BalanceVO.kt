package com.normerio.been

import com.normerio.base.AccountStatus
import java.io.Serializable

/** The account balance. */
data class BalanceVO(
    var balance: String = ""
) : AccountStatus(), Serializable
