package com.normerio.been

import java.io.Serializable

/** A number locked for code verification. */
data class LockNumber(
    var app: String = "",
    var phone: String = ""
) : Serializable {
    /* The details the verify screen shows and the subscribe popup reads. */
    var telCode: String = ""
    var appName: String = ""
    var tip: String = ""
    var subTip: String = ""
    var subRent: String = ""
    var codeRate: String = ""
    var nextPaymentDate: String = ""
    var canSendCodeSms: Boolean = false
    var smsTelCodeList: List<String> = ArrayList()
    var canSub: Int = 0
    var subStatus: Int = 0
}
