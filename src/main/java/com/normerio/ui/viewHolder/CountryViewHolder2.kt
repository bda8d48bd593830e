/*
 * Renders one country row as a single styled text view reading "name(+telCode)", with colors that
 * depend on whether the country is selected and a marker driven by its history flag. create
 * inflates the binding from the activity's layout inflater, and the adapter then calls bind for
 * each row. Taps go through the companion's onCountryClicked to the ValueListener passed to bind.
 */
package com.normerio.ui.viewHolder

import android.view.View
import app.binding.RelativeSuperTextBinding
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewHolder
import com.normerio.been.CountryEntity
import com.normerio.ui.adapter.RippleAdjuster
import com.normerio.utils.ResUtils
import com.normerio.widget.ValueListener

class CountryViewHolder2(activity: BaseActivity, view: RelativeSuperTextBinding) : BaseViewHolder<RelativeSuperTextBinding>(activity, view) {

    fun bind(countryVO: CountryEntity, position: Int, onClickCallback: ValueListener<CountryEntity>) {
        LogUtils.d("CountryVO $countryVO")
        // The ripple adjuster is added only while slot 0 is empty, so a recycled holder bound many
        // times keeps one adjuster instead of stacking one per bind.
        if (itemBinding.superText.getAdjuster(0) == null) itemBinding.superText.addAdjuster(RippleAdjuster((ResUtils.getColorById(R.color.ripple))))
        itemBinding.superText.setShowState(countryVO.isHistory)
        // Both branches set the same four properties, so a recycled row never keeps the selected
        // colors of an earlier country.
        if (countryVO.isSelect) {
            itemBinding.superText.setTextColor(ResUtils.getColorById(R.color.white))
            itemBinding.superText.solid = ResUtils.getColorById(R.color.accent)
            itemBinding.superText.setShowState2(true)
            itemBinding.superText.setDrawableTint(ResUtils.getColorById(R.color.white))
        } else {
            itemBinding.superText.setTextColor(ResUtils.getColorById(R.color.text_primary))
            itemBinding.superText.solid = ResUtils.getColorById(R.color.white)
            itemBinding.superText.setShowState2(false)
            itemBinding.superText.setDrawableTint(ResUtils.getColorById(R.color.icon_tint))
        }
        // For example, name "France" and telCode 33 give "France(+33)".
        itemBinding.superText.text = "${countryVO.name}(+${countryVO.telCode})"
        // Each bind replaces the earlier listener, so a tap always reports the country bound last.
        itemBinding.superText.setOnClickListener {
            onCountryClicked(onClickCallback, countryVO, it)
        }

    }

    companion object {
        /* This companion under the names callers reach it by. */
        @get:JvmName("factoryAlias")
        val factory: Companion get() = this


        fun create(activity: BaseActivity): CountryViewHolder2 {
            val binding = RelativeSuperTextBinding.inflate(activity.layoutInflater)
            return CountryViewHolder2(activity, binding)
        }

        private fun onCountryClicked(onClickCallback: ValueListener<CountryEntity>, countryVO: CountryEntity, view: View) {
            LogUtils.d("OnClickListener")
            onClickCallback.onValue(countryVO)
        }
    }
}
