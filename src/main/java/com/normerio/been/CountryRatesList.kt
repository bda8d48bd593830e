package com.normerio.been

import com.normerio.base.AccountStatus
import java.io.Serializable

/** Call rates of all countries. */
data class CountryRatesList(
    var countryRateList: List<CountryRatesVO> = ArrayList(),
    var name: String = "",
    var trimTelCode: String = ""
) : AccountStatus(), Serializable
