package com.normerio.been

import java.io.Serializable

/** The texts shown on a product's tile: title, subtitle and a tip line. */
data class ProdDesc(
    var title: String = "",
    var subTitle: String = "",
    var tip: String = ""
) : Serializable
