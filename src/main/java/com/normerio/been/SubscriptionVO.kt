package com.normerio.been

import java.io.Serializable

/** The subscriptions of a month. */
data class SubscriptionVO(
    var totalRows: Int = 0,
    var subHint: String = ""
) : ListVO<Subscription>(), Serializable
