package com.normerio.been

import com.normerio.base.AccountStatus
import java.io.Serializable

/** One page of calls of a month. */
data class CallListVO(
    var totalRows: Int = 0,
    var callList: List<Call> = ArrayList()
) : AccountStatus(), Serializable
