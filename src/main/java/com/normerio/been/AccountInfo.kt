package com.normerio.been

import java.io.Serializable

/** A phone account (number and tel code) chosen in the account pickers; passed in Bundles. */
data class AccountInfo(
    var phone: String = "",
    var telCode: String = ""
) : Serializable
