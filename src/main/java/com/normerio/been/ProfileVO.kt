/*
 * Carries an account profile (contact details, postal address, balance, VIP status, expiry text
 * and two option lists) on the AccountStatus base; every field has a default, so an empty instance
 * can be built.
 */
package com.normerio.been

import androidx.annotation.Keep
import com.normerio.base.AccountStatus
import java.io.Serializable

@Keep
data class ProfileVO(
    var expireDate: String = "",
    var balance: Float = -0.0112F,
    var vipStatus: Int = 0,
    var phone: String = "",
    var email: String = "",
    var firstName: String ="",
    var lastName: String ="",
    var address: String = "",
    var city: String = "",
    var province: String = "",
    var country: String = "",
    var regionCode: String = "",
    var postalCode: String = "",
    var featureOptions: List<FeatureOption> = mutableListOf(),
    var  userCaseOptions:List<CaseOptions> =mutableListOf()

):AccountStatus(),Serializable {

    companion object {
        /**
         * Java serialization compares this value when reading, so changing it rejects profiles
         * that were serialized before.
         */
        private const val serialVersionUID = 1L
    }

}
