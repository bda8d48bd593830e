package com.normerio.been

import com.normerio.base.AccountStatus
import java.io.Serializable

/** A plain answer (only a status), with the blocked numbers when asked. */
data class VerificationVO(
    var list: List<String> = ArrayList()
) : AccountStatus(), Serializable
