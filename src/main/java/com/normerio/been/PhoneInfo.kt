package com.normerio.been

import java.io.Serializable

/** A phone number of a contact, with its label. */
data class PhoneInfo(
    var phone: String = "",
    var telCode: String = "",
    var tag: String = ""
) : Serializable {
    /** Whether the number belongs to an account of the app; worked out on the device, not stored. */
    @Transient
    var canChat: Boolean = false
}
