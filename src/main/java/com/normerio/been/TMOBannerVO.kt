package com.normerio.been

import java.io.Serializable

/** A T-Mobile banner. */
data class TMOBannerVO(
    var bannerPicUrl: String = "",
    var bannerUrl: String = ""
) : Serializable
