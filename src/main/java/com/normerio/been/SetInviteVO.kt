/*
 * Carries only a balance, which starts at zero, on the AccountStatus base.
 */
package com.normerio.been

import androidx.annotation.Keep
import com.normerio.base.AccountStatus

@Keep
data class SetInviteVO(
    var balance:Float=0.0F
):AccountStatus()
