package com.normerio.been

import java.io.Serializable

/** One country of the area-code tree. */
data class Country(
    var name: String = "",
    var telCode: String = "",
    var code: String = "",
    var type: List<Type> = ArrayList()
) : Serializable {

    /** A number type of the country (e.g. local, toll-free) with its provinces. */
    data class Type(var name: String = "", var provinces: List<Province> = ArrayList()) : Serializable
}
