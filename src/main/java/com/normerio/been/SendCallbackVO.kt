package com.normerio.been

import com.normerio.base.AccountStatus
import java.io.Serializable

/** The answer to a callback request. */
class SendCallbackVO : AccountStatus(), Serializable {
    /** The message shown once the callback is requested. */
    var tip: String = ""
}
