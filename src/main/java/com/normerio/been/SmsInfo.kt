package com.normerio.been

import java.io.Serializable

/** A verification message received on a locked number. */
data class SmsInfo(
    var smsId: String = "",
    var text: String = "",
    var date: String = ""
) : Serializable
