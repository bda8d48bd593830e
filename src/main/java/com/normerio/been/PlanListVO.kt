package com.normerio.been

import com.normerio.base.AccountStatus
import java.io.Serializable

/** The plans offered (or owned). */
data class PlanListVO(
    var planList: List<PlanVO> = ArrayList(),
    var needSetPhone: Boolean = false,
    var subHint: String = "",
    var planHint: String = "",
    var successHint: String = ""
) : AccountStatus(), Serializable
