package com.normerio.been

import com.normerio.base.AccountStatus
import java.io.Serializable

/** The area codes offered for a new number: country -> type -> province -> area codes, with the default choice. */
data class AreaCodeTreeVO(
    var areaCodeTree: AreaCodeTree = AreaCodeTree(),
    var default: DefaultArea = DefaultArea(),
    var needSetPhone: Boolean = false,
    @get:JvmName("numbers_get")
    var numbers: List<Number> = ArrayList()
) : AccountStatus(), Serializable {
    fun getNumbers() = numbers

    data class AreaCodeTree(var countrys: List<Country> = ArrayList()) : Serializable

    data class DefaultArea(
        var country: String = "",
        var type: String = "",
        var province: String = "",
        var areaCode: String = "",
        var telCode: String = ""
    ) : Serializable
}
