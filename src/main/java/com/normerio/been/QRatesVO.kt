package com.normerio.been

import com.normerio.base.AccountStatus
import java.io.Serializable

/** The rates of a call to a number: lines, seconds allowed, number. */
data class QRatesVO(
    var destNum: String = "",
    var telCode: String = "",
    var trimTelCode: String = "",
    var phone: String = "",
    var defaultLine: Int = 0,
    var lines: List<RatesItem> = ArrayList(),
    var rates: String = "",
    var seconds: Long = 0L
) : AccountStatus(), Serializable {
    /** Hints the rates dialog shows: a dearer line was chosen, or an ad must be watched first. */
    var tryHighRateHint: String = ""
    var watchAdsHint: String = ""
}
