package com.normerio.been

import java.io.Serializable

/** A number used for verification. */
data class VerificationPhone(
    var _id: String = "",
    var date: String = "",
    var telCode: String = "",
    var phone: String = "",
    var type: Int = 0,
    var nextPaymentDate: String = "",
    var name: String = "",
    var charge: String = ""
) : Serializable
