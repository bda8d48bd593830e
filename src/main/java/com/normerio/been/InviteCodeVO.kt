/*
 * Carries invite-code data on top of AccountStatus; every property has a default, so the class can
 * be built with no arguments.
 */
package com.normerio.been

import com.normerio.base.AccountStatus

/**
 * The generated equals and hashCode compare only these constructor properties, never inherited
 * AccountStatus state.
 */
data class InviteCodeVO(
      var inviteCode:String= "",
      var canSetInviter:Boolean=true,
      var inviteBonus:String = "0",
      var tip:String="",
      var inviteRules:String="",
      var inviteRulesShort:String="",
      var setInviterTip:String="",
      var urlDict:HashMap<String,String> = hashMapOf<String,String>(),
      var earnTip:List<HashMap<String,String>> =mutableListOf()
):AccountStatus()
