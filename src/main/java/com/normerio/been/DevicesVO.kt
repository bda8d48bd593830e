package com.normerio.been

import com.normerio.base.AccountStatus
import java.io.Serializable

/** The devices signed in to the account. */
data class DevicesVO(
    var deviceList: MutableList<DevicesBeenVO> = ArrayList()
) : AccountStatus(), Serializable
