package com.normerio.been

import java.io.Serializable

/** A product (amount) that can be bought with a payment method. */
data class Prodlist(
    var type: Int = 0,
    var amount: String = "",
    var rate: Double = 0.0,
    var customStart: Int = 0,
    var customEnd: Int = 0,
    var descs: Descs = Descs(),
    var isCheck: Boolean = false,
    var selected: Boolean = false
) : Serializable {
    /** The store's product id. */
    var pid: String = ""

    /** The product's title, second line and tip. */
    data class Descs(var title: String = "", var subTitle: String = "", var tip: String = "") : Serializable
}
