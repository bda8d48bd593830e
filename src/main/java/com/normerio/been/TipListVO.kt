package com.normerio.been

import com.normerio.base.AccountStatus
import java.io.Serializable

/** Membership benefits and plans. */
data class TipListVO(
    var benefits: List<String> = ArrayList(),
    var planList: List<ValidPlanVO> = ArrayList()
) : AccountStatus(), Serializable
