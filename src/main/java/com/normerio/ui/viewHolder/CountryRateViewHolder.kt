/*
 * Shows one country's rates in a list row: bind copies the description, the country code and the
 * two line rates from CountryRatesVO straight into four text views, with no formatting.
 */
package com.normerio.ui.viewHolder

import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewHolder
import com.normerio.been.CountryRatesVO
import app.binding.CountryRateBinding

class CountryRateViewHolder(
    activity: BaseActivity,
    view: CountryRateBinding
) : BaseViewHolder<CountryRateBinding>(activity, view) {
    companion object {
        /* This companion under the names callers reach it by. */
        @get:JvmName("factoryAlias")
        val factory: Companion get() = this

        fun create(activity: BaseActivity) =
            CountryRateViewHolder(
                activity, CountryRateBinding.inflate(
                    activity.layoutInflater
                )
            )
    }

    fun bind(countryRatesVO: CountryRatesVO) {
        itemBinding.description.text = countryRatesVO.description
        itemBinding.countryCode.text = countryRatesVO.countryCode
        itemBinding.commonLineRate.text = countryRatesVO.commonLineRate
        itemBinding.economicLineRate.text = countryRatesVO.economicLineRate
    }
}
