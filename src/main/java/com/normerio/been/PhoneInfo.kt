package com.normerio.been

import java.io.Serializable

/** A phone number of a contact, with its label. */
data class PhoneInfo(
    var phone: String = "",
    var telCode: String = "",
    var tag: String = ""
) : Serializable
