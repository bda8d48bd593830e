/*
 * Callback that receives an AccountInfo value through accept.
 */
package com.normerio.widget

import com.normerio.been.AccountInfo

interface AccountListener {
    fun accept(account: AccountInfo)
}
