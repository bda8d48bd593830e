/*
 * Wraps one LockNumber, defaulting to a new instance; @Keep stops code shrinking from removing the
 * class.
 */
package com.normerio.been

import androidx.annotation.Keep

import com.normerio.base.AccountStatus

@Keep
data class LockVerificationVO(var number:LockNumber=LockNumber()): AccountStatus()
