package com.normerio.been

import java.io.Serializable

/** A phone account (number and tel code) chosen in the account pickers; passed in Bundles. */
data class AccountInfo(
    var phone: String = "",
    var telCode: String = ""
) : Serializable {
    /** The same account is the same number: lists find one by AccountInfo(phone), whatever its telCode. */
    override fun equals(other: Any?) = other is AccountInfo && other.phone == phone
    override fun hashCode() = phone.hashCode()
}
