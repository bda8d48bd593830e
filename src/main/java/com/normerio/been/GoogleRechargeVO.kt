package com.normerio.been

import com.normerio.base.AccountStatus
import java.io.Serializable

/** The answer to a Google Play recharge. */
data class GoogleRechargeVO(
    var amount: String = "",
    var gift: String = "",
    var aftercredit: String = ""
) : AccountStatus(), Serializable
