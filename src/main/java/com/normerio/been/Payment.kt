package com.normerio.been

import java.io.Serializable

/** A payment row. */
data class Payment(
    var purchaseMethod: String = "",
    var purchaseType: String = "",
    var amount: Float = 0F,
    var gifts: Float = 0F,
    var creationDate: String = ""
) : Serializable
