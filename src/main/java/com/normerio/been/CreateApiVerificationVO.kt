/*
 * Pairs verification code info with the state it inherits from AccountStatus.
 */
package com.normerio.been

import com.normerio.base.AccountStatus

data class CreateApiVerificationVO(
    var verificationCodeInfo: VerificationCodeInfo = VerificationCodeInfo()
) : AccountStatus()
