package com.normerio.been

import com.normerio.base.AccountStatus
import java.io.Serializable

/** The numbers that can receive verification codes for an app. */
data class CodeNumberListVO(
    @get:JvmName("numbers_get")
    var numbers: List<MelteRex> = ArrayList()
) : AccountStatus(), Serializable {
    fun getNumbers() = numbers
}
