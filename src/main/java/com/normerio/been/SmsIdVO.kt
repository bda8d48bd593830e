/*
 * Carries one SMS record's id, media, time and content text on the AccountStatus base, and can be
 * serialized whole.
 */
package com.normerio.been

import androidx.annotation.Keep
import com.normerio.base.AccountStatus
import java.io.Serializable

@Keep
data class SmsIdVO( var smsId: String = "", var media: String = "",  var time: String = "", var content: String = ""):AccountStatus(), Serializable
