package com.normerio.been

import com.normerio.base.AccountStatus
import java.io.Serializable

/** The account: call pin, phone, tel code, status, email (also built from a handshake in this order). */
data class RoverAccountVO(
    var callpin: String = "",
    var phone: String = "",
    var telCode: String = "",
    var status: Int = 0,
    var email: String = "",
    var shortName: String = "",
    var trimTelCode: String = ""
) : AccountStatus(), Serializable
