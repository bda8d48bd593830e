package com.normerio.been

import java.io.Serializable

/** A contact to upload to the cloud address book. */
data class CloudContactInfo(
    var localId: String = "",
    var name: String = "",
    var companyName: String = "",
    var email: String = "",
    var note: String = "",
    var phoneList: MutableList<PhoneInfo> = ArrayList()
) : Serializable
