/*
 * Holds one number record as flat string and int fields; equals and hashCode use only app and
 * phone, so records that differ just in rent, status or plan count as the same in sets, maps and
 * list comparisons.
 */
package com.normerio.been

import java.io.Serializable

/**
 * 虚拟号实体类
 */
data class MelteRex(
    var hint: String = "",
    var phone: String = "",
    var telCode: String = "",
    var monthRent: String = "",
    var paymentDate: String = "",
    var planId: String = "",
    var app: String = "",
    var appName: String = "",
    var subRent: String = "",
    var codeRate: String = "",
    var subStatus: Int = -1,
    var numberType: Int = 1,
    var type: String = "",
    var code: String = "",
    var countryCode: String = "",
    var localPlanId: String = "",
) : Serializable {

    companion object {
        private const val serialVersionUID = 0L
    }

    override fun equals(other: Any?): Boolean {
        return other is MelteRex && app == other.app && phone == other.phone
    }

    override fun hashCode(): Int {
        // Built from the same two fields as equals, so equal records always hash alike.
        return 31 * app.hashCode() + phone.hashCode()
    }

    /** As the code-number list sends them: the next payment date and the app's name. */
    var nextPaymentDate: String = ""
    var name: String = ""
}
