package com.normerio.been

import com.normerio.base.AccountStatus
import java.io.Serializable

/** The answer to a callback request. */
class SendCallbackVO : AccountStatus(), Serializable
