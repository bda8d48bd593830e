package com.normerio.been

import java.io.Serializable

/** A contact of the cloud address book. */
data class CloudContactVO(
    var _id: String = "",
    var accountId: String = "",
    var name: String = "",
    var companyName: String = "",
    var email: String = "",
    var note: String = "",
    var date: String = "",
    var sortKey: String = "",
    var phoneList: List<PhoneInfo> = ArrayList()
) : Serializable
