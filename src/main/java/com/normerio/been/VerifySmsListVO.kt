package com.normerio.been

import com.normerio.base.AccountStatus
import java.io.Serializable

/** Verification messages of a locked number. */
data class VerifySmsListVO(
    var smsList: MutableList<SmsInfo> = ArrayList()
) : AccountStatus(), Serializable
