package com.normerio.been

import com.normerio.base.AccountStatus
import java.io.Serializable

/** The banner ad shown on the profile page. */
data class BannerAdsVo(
    var bannerAdsPictureUrl: String = "",
    var bannerAdsRedirectUrl: String = ""
) : AccountStatus(), Serializable
