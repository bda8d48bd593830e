package com.normerio.been

import com.normerio.base.AccountStatus
import java.io.Serializable

/** The phone accounts of the user. */
data class AccountListVO(
    var phoneList: List<AccountInfo> = ArrayList()
) : AccountStatus(), Serializable
