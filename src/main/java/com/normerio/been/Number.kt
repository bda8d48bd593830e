package com.normerio.been

import java.io.Serializable

/** A phone number offered for choice. */
data class Number(
    var phone: String = "",
    var telCode: String = "",
    var subStatus: Int = 0,
    var tip: String = "",
    var numberType: Int = 0,
    var canGetNumber: Boolean = false
) : Serializable
