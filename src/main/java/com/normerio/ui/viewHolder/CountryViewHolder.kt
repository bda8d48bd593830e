/*
 * Binds one country row: the localized country name with its trimmed dial code, the flag, a marker
 * for the selected country, an optional separate dial-code label and a click callback. Rows come
 * from the Factory, which inflates the binding with the activity's layout inflater, and bind is
 * then called for each item.
 */
package com.normerio.ui.viewHolder

import android.annotation.SuppressLint
import android.view.View
import app.binding.TextRowBinding
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewHolder
import com.normerio.been.CountryInfo
import com.normerio.utils.DeepLinkHelper
import com.normerio.utils.ResUtils as ResourceUtils

class CountryViewHolder(activity: BaseActivity, itemView: TextRowBinding) : BaseViewHolder<TextRowBinding>(activity, itemView) {

    @SuppressLint("SetTextI18n")
    fun bind(info: CountryInfo,
                    mySelectedCountryShortName:String,
                    listener: OnCountryClickListener?,
                    showTelCode: Boolean = false) {
        val countryName = ResourceUtils.stringById(info.nameRes)
        // With a trimTelCode of "33", the row reads the localized name followed by " (+33)".
        itemBinding.myTextView.setText(countryName + " (+" + info.trimTelCode + ")")
        itemBinding.myTextView.setOnClickListener { view -> onItemClick(listener, info, view) }
        itemBinding.superTextView.setDrawable(ResourceUtils.drawableById(info.nationalFlagRes))
        // The selected marker depends on an exact, case-sensitive match between shortName and the
        // passed short name.
        itemBinding.myTextView.setShowState2(info.shortName == mySelectedCountryShortName)
        itemBinding.myTextView.setDrawable2(DeepLinkHelper.getProfileDrawable())

        // GONE rather than INVISIBLE, so the hidden dial-code label takes no layout space.
        // Rebinding a reused row always sets visibility either way.
        if (showTelCode) {
            itemBinding.textView.visibility = View.VISIBLE
            itemBinding.textView.setText("+" + info.trimTelCode)
        } else {
            itemBinding.textView.visibility = View.GONE

        }

    }

    private fun onItemClick(listener: OnCountryClickListener?, info: CountryInfo, view: View?) {
        // A null listener makes the click a no-op. Clicks reaching the listener through this path
        // always pass isFromClick as true.
        listener?.onCountrySelected(info, true)

    }

    interface OnCountryClickListener {
        fun onCountrySelected(info: CountryInfo, isFromClick: Boolean)
    }

    companion object Factory {
        fun create(activity: BaseActivity): CountryViewHolder = CountryViewHolder(activity, TextRowBinding.inflate(activity.layoutInflater))
    }
}
