package com.normerio.been

import java.io.Serializable

/** A device signed in to the account. */
data class DevicesBeenVO(
    var deviceId: String = "",
    var clientName: String = "",
    var phoneModel: String = "",
    var version: String = "",
    var recentIP: String = "",
    var lastUseDate: String = "",
    var isMyDevice: Boolean = false
) : Serializable
