package com.normerio.been

import java.io.Serializable

/** A way to pay (Google, card, ...), with its products. */
data class PaymentMethod(
    var type: String = "",
    var title: String = "",
    var url: String = "",
    var isCheck: Boolean = false,
    var needSetPhone: Boolean = false,
    var prodList: List<Prodlist> = ArrayList()
) : Serializable
