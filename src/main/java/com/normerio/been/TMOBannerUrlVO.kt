package com.normerio.been

import com.normerio.base.AccountStatus
import java.io.Serializable

/** The address of the T-Mobile banner page. */
data class TMOBannerUrlVO(
    var url: String = ""
) : AccountStatus(), Serializable {
    /** The token the page asks for again when its own expired. */
    var accessToken: String = ""
}
