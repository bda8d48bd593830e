package com.normerio.been

import com.normerio.base.AccountStatus
import java.io.Serializable

/** The numbers of the user's address book that belong to accounts of the app. */
data class AccountListVO(
    var phoneList: List<String> = ArrayList()
) : AccountStatus(), Serializable
