package com.normerio.been

import java.io.Serializable

/** A membership plan. */
data class ValidPlanVO(
    var title: String = "",
    var tip: String = "",
    var rent: String = "",
    var days: Int = 0
) : Serializable {
    /** The plan's kind, sent back when subscribing to it. */
    var type: Int = 0
}
