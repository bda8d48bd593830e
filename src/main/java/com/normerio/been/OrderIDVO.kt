/*
 * Pairs a required order id with whatever it inherits from AccountStatus.
 */
package com.normerio.been

import com.normerio.base.AccountStatus

data class OrderIDVO(
    var orderId: String
) : AccountStatus()
