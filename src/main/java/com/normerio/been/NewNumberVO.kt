package com.normerio.been

import com.normerio.base.AccountStatus
import java.io.Serializable

/** Numbers offered for a new virtual number. */
data class NewNumberVO(
    @get:JvmName("numbers_get")
    var numbers: List<Number> = ArrayList()
) : AccountStatus(), Serializable {
    fun getNumbers() = numbers

    val isEmpty: Boolean
        get() = numbers.isEmpty()
}
