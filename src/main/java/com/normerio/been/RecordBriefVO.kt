package com.normerio.been

import java.io.Serializable

/** One row of the call-record list. */
data class RecordBriefVO(
    var roomId: String = "",
    var tag: String = "",
    var name: String = "",
    var telCode: String = "",
    var number: String = "",
    var time: String = "",
    var count: Int = 0
) : Serializable
