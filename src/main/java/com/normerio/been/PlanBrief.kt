package com.normerio.been

import java.io.Serializable

/** One brief line of a plan: its text and the kind of service it names ("sms", "call" or "phone"). */
data class PlanBrief(
    var text: String = "",
    var type: String = ""
) : Serializable
