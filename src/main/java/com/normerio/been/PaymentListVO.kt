package com.normerio.been

import com.normerio.base.AccountStatus
import java.io.Serializable

/** The payments of a month. */
data class PaymentListVO(
    var totalRows: Int = 0,
    var paymentList: List<Payment> = ArrayList()
) : AccountStatus(), Serializable
