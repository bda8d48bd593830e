/*
 * Response data that adds a guide URL and verification-code info to AccountStatus.
 */
package com.normerio.been

import com.normerio.base.AccountStatus

data class ApiManagementVO(var guideUrl:String="",var verificationCodeInfo:VerificationCodeInfo=VerificationCodeInfo()): AccountStatus()
