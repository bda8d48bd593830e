package com.normerio.been

import com.normerio.base.AccountStatus
import java.io.Serializable

/** The rates of a call to a number: lines, seconds allowed, number. */
data class QRatesVO(
    var destNum: String = "",
    var telCode: String = "",
    var trimTelCode: String = "",
    var phone: String = "",
    var defaultLine: String = "",
    var lines: List<RatesItem> = ArrayList(),
    var rates: String = "",
    var seconds: Long = 0L
) : AccountStatus(), Serializable
