package com.normerio.been

import java.io.Serializable

/** A verification message received on a locked number. */
data class SmsInfo(
    var smsId: String = "",
    var text: String = "",
    @get:JvmName("date_get")
    var date: String = ""
) : Serializable {
    fun getDate() = date
}
