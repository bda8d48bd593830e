package com.normerio.been

import java.io.Serializable

/** A call row. */
data class Call(
    var _id: String = "",
    var srcNum: String = "",
    var destNum: String = "",
    var srcCountryCode: String = "",
    var destCountryCode: String = "",
    var direction: String = "",
    var type: Int = 0,
    var charge: String = "",
    var startTime: String = "",
    var billingDuration: Int = 0,
    var bilingTime: String = "",
    var tariffId: Int = 0
) : Serializable
