package com.normerio.been

import java.io.Serializable

/** A call line with its rate. */
data class RatesItem(
    var tariffId: Int = 0,
    var rates: String = "",
    var name: String = ""
) : Serializable
