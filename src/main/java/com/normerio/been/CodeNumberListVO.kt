package com.normerio.been

import com.normerio.base.AccountStatus
import java.io.Serializable

/** The numbers that can receive verification codes for an app. */
data class CodeNumberListVO(
    var numbers: List<MelteRex> = ArrayList()
) : AccountStatus(), Serializable
