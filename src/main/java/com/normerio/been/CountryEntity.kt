package com.normerio.been

import java.io.Serializable

/** A country to pick in the number list (with history and selection marks). */
data class CountryEntity(
    var name: String = "",
    var code: String = "",
    var telCode: String = "",
    var isHistory: Boolean = false,
    var isSelect: Boolean = false
) : Serializable
