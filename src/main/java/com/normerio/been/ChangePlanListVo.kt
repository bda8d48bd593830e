/*
 * Response data that adds a list of ChangePlanVO entries to AccountStatus.
 */
package com.normerio.been

import com.normerio.base.AccountStatus

data class ChangePlanListVo(
    val changeList: List<ChangePlanVO>
) : AccountStatus()
