package com.normerio.been

import java.io.Serializable

/** The numbers used for verification. */
data class VerificationPhoneVO(
    var subHint: String = ""
) : ListVO<VerificationPhone>(), Serializable
