/*
 * Holds a mutable list of PaymentMethod entries, extending AccountStatus.
 */
package com.normerio.been

import com.normerio.base.AccountStatus

data class PaymentMethodsVO(
    var paymentMethods: MutableList<PaymentMethod> = mutableListOf()
) : AccountStatus()
