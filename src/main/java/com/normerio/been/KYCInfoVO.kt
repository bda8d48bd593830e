/*
 * Holds four image URL strings and an integer status, extending AccountStatus.
 */
package com.normerio.been

import com.normerio.base.AccountStatus

data class KYCInfoVO(
    var idCardUrl1:String="",
    var idCardUrl2:String="",
    var idHoldUrl1:String="",
    var idHoldUrl2:String="",
    var status:Int=0
) : AccountStatus()
