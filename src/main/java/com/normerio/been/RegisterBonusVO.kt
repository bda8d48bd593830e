package com.normerio.been

import com.normerio.base.AccountStatus
import java.io.Serializable

/** The bonus given on registering. */
data class RegisterBonusVO(
    var bonus: String = ""
) : AccountStatus(), Serializable
