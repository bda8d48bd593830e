/*
 * Fills any blank or null common or economic line rate in every entry with "--". The entries are
 * changed in place, and the same list object is returned.
 */
package com.normerio.network

import com.normerio.been.CountryRatesList
import com.normerio.utils.StringUtils

internal  object CountryRatesSanitizer : io.reactivex.functions.Function<CountryRatesList, CountryRatesList> {
    override fun apply(it: CountryRatesList): CountryRatesList {
        it.countryRateList.forEach { vo ->
            if (StringUtils.isBlankOrNull(vo.commonLineRate)) vo.commonLineRate = "--"
            if (StringUtils.isBlankOrNull(vo.economicLineRate)) vo.economicLineRate = "--"
        }
        return it
    }

}
