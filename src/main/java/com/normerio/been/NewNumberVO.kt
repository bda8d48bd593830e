package com.normerio.been

import com.normerio.base.AccountStatus
import java.io.Serializable

/** Numbers offered for a new virtual number. */
data class NewNumberVO(
    @get:JvmName("numbers_get")
    var numbers: List<String> = ArrayList()
) : AccountStatus(), Serializable {
    fun getNumbers() = numbers

    val isEmpty: Boolean
        @JvmName("isEmptyValue") get() = numbers.isEmpty()

    fun isEmpty(): Boolean = numbers.isEmpty()
}
