/*
 * Holds mutable account fields: kycStatus (default 0), use-case and profile statuses (default -1),
 * and link.
 */
package com.normerio.base

open class AccountStatus {
    var kycStatus: Int = 0
    @get:JvmName("useCaseStatus_get")
    var useCaseStatus: Int = -1
    fun getUseCaseStatus() = useCaseStatus
    @get:JvmName("profileStatus_get")
    var profileStatus: Int = -1
    fun getProfileStatus() = profileStatus
    var link: String = ""
}
