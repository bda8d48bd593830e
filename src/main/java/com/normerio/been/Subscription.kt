package com.normerio.been

import java.io.Serializable

/** A number subscription row. */
data class Subscription(
    var _id: String = "",
    var date: String = "",
    var telCode: String = "",
    var phone: String = "",
    var type: Int = 0,
    var planId: String = "",
    var charge: String = ""
) : Serializable
