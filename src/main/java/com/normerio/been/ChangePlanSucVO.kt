/*
 * Response data that adds plan and success hint texts to AccountStatus.
 */
package com.normerio.been

import com.normerio.base.AccountStatus

data class ChangePlanSucVO (
    var planHint:String="",
    var successHint:String=""

):AccountStatus()
