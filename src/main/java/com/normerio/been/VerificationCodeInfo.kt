/*
 * Verification code result; all fields mutable, with status defaulting to -1.
 */
package com.normerio.been

data class VerificationCodeInfo(
        var callBackUrl: String = "",
        var key: String = "",
        var status: Int = -1,
        var userId: String = "")
