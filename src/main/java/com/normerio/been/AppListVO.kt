package com.normerio.been

import com.normerio.base.AccountStatus
import java.io.Serializable

/** The apps (and their countries) for which verification numbers are offered. */
data class AppListVO(
    var appList: MutableList<App> = ArrayList(),
    var countrys: List<CountryEntity> = ArrayList()
) : AccountStatus(), Serializable
