/*
 * Upgrade data with a mutable download URL and tips defaulting to an empty list.
 */
package com.normerio.been

import com.normerio.base.AccountStatus

data class UpgradeVo(
        val latestVersion: Long,
        val date: String,
        var downloadUrl: String,
        val tips: List<String> = ArrayList(),
        val size: Int) : AccountStatus()
