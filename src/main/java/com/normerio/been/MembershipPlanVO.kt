/*
 * Pairs benefits text with a list of ValidPlanVO plans; both start empty.
 */
package com.normerio.been

import com.normerio.base.AccountStatus

data class MembershipPlanVO(
      var benefits:String="" ,
      var planList:List<ValidPlanVO> =mutableListOf()
):AccountStatus()
