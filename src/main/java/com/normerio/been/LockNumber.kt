package com.normerio.been

import java.io.Serializable

/** A number locked for code verification. */
data class LockNumber(
    var app: String = "",
    var phone: String = ""
) : Serializable
