package com.normerio.been

import com.normerio.base.AccountStatus
import java.io.Serializable

/** One page of messages of a month. */
data class NormalSmsListVO(
    var totalRows: Int = 0,
    var smsList: MutableList<SmsVO> = ArrayList(),
    var isRegister: Boolean = false,
    var startDate: String = ""
) : AccountStatus(), Serializable
