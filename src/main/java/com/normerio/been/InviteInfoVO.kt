/*
 * Carries invite totals and affiliate links; inviteGiftSum is text defaulting to "0", while
 * inviteCount is numeric.
 */
package com.normerio.been

import com.normerio.base.AccountStatus

data class InviteInfoVO(
      var inviteGiftSum:String="0",
      var inviteCount:Int=0,
      var inviteHint:String = "",
      var affiliateHint:String="",
      var affiliateUrl:String="",
      var earnTip:List<HashMap<String,String>> =mutableListOf()
):AccountStatus()
