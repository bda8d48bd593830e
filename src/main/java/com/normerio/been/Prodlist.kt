package com.normerio.been

import java.io.Serializable

/** A product (amount) that can be bought with a payment method. */
data class Prodlist(
    var pid: String = "",
    var type: Int = 0,
    var amount: String = "",
    var rate: Double = 0.0,
    var customStart: Int = 0,
    var customEnd: Int = 0,
    var descs: ProdDesc = ProdDesc(),
    var isCheck: Boolean = false,
    var selected: Boolean = false
) : Serializable
