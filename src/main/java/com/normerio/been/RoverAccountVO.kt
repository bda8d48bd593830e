package com.normerio.been

import com.normerio.base.AccountStatus
import java.io.Serializable

/** The account: phone, tel code, call pin, status, email. */
data class RoverAccountVO(
    var phone: String = "",
    var telCode: String = "",
    var callpin: String = "",
    var status: Int = 0,
    var email: String = ""
) : AccountStatus(), Serializable {

    constructor(phone: String, callpin: String, telCode: String, status: Int, email: String) : this() {
        this.phone = phone
        this.callpin = callpin
        this.telCode = telCode
        this.status = status
        this.email = email
    }
}
