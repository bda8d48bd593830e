package com.normerio.been

import java.io.Serializable

/** One line of a plan description. */
data class PlanDesc(
    var desc: String = "",
    var title: String = ""
) : Serializable
