package com.normerio.been

import com.normerio.base.AccountStatus
import java.io.Serializable

/** Numbers offered for a new virtual number. */
data class NewNumberVO(
    var numbers: List<Number> = ArrayList()
) : AccountStatus(), Serializable {

    val isEmpty: Boolean
        get() = numbers.isEmpty()
}
