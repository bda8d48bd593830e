package com.normerio.been

import java.io.Serializable

/** A province (region) of a number type with its area codes. */
data class Province(
    var name: String = "",
    var areaCodes: List<String> = ArrayList()
) : Serializable
