package com.normerio.been

import java.io.Serializable

/** A membership plan. */
data class ValidPlanVO(
    var title: String = "",
    var tip: String = "",
    var rent: String = "",
    var days: Int = 0
) : Serializable
