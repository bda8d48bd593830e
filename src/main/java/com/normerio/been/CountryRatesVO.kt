package com.normerio.been

import java.io.Serializable

/** Call rates of one country. */
data class CountryRatesVO(
    var countryCode: String = "",
    var description: String = "",
    var commonLineRate: String = "",
    var economicLineRate: String = ""
) : Serializable
