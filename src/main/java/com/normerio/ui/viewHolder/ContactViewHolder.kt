/*
 * Fills one contact-list row: the factory inflates the binding and keeps a phone-selection
 * listener, and bind writes the name, the phone with any search match tinted, and the chat icon.
 * Tapping the phone parses it through DeviceUtils and reports to the listener by one of three
 * paths, chosen by whether parsing succeeded and whether the contact can chat. Rows are recycled,
 * so bind sets text, click handler and icon visibility afresh on every call.
 */
package com.normerio.ui.viewHolder

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import app.binding.ContactItemBinding
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewHolder
import com.normerio.greendao.entry.ContactVO
import com.normerio.ui.adapter.RecentContactAdapter
import com.normerio.ui.adapter.RippleAdjuster
import com.normerio.utils.CountryManager
import com.normerio.utils.DeepLinkHelper
import com.normerio.utils.DeviceUtils
import com.normerio.utils.ResUtils as ResourceUtils
import com.normerio.utils.ScreenUtils
import textutil.CountryCodeUtils

class ContactViewHolder(activity: BaseActivity, itemView: ContactItemBinding, private val listener: RecentContactAdapter.OnPhoneSelectListener) : BaseViewHolder<ContactItemBinding>(activity, itemView) {

    companion object FACTORY {
        fun create(activity: BaseActivity,listener: RecentContactAdapter.OnPhoneSelectListener): ContactViewHolder {
            return ContactViewHolder(activity, ContactItemBinding.inflate(activity.layoutInflater),listener)
        }
    }

    fun bind(contact: ContactVO, searchKey: String) {
        LogUtils.i(contact)
        val helper = ResourceUtils.helper
        // Checking slot 0 keeps a recycled view from gaining another ripple adjuster each time it
        // is bound.
        if (itemBinding.phoneText.getAdjuster(0) == null) itemBinding.phoneText.addAdjuster(RippleAdjuster(helper.getColorById(R.color.u)))
        itemBinding.nameText.text = contact.name
        // The click handler passes the national number on without changing this value, so every
        // tap parses the full number.
        val phone = contact.phone
        val ssb = SpannableString(phone)
        if (CountryCodeUtils.isNotEmpty(searchKey)) {
            // Only the first match is tinted: for phone "+15551234" and key "555", indexOf gives 2
            // and the span covers indices 2 to 5.
            if (phone.contains(searchKey)) {
                var start = phone.indexOf(searchKey)
                ssb.setSpan(ForegroundColorSpan(helper.getColorById(R.color.p)), start, start + searchKey.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                itemBinding.phoneText.text=(ssb)
            } else {
                // A plain string here replaces any span left on a reused row.
                itemBinding.phoneText.text=(phone)
            }
        } else {
            itemBinding.phoneText.text=(phone)
        }

        itemBinding.phoneText.setOnClickListener { view : View ->
            val validNumber = DeviceUtils.helper.parsePhone(phone)
            // Chat-capable contacts never take this branch, even when parsing succeeds.
            if (validNumber!=null && !contact.canChat) {
                val nationalNumber = validNumber.nationalNumber
                val nationalPhone = "$nationalNumber"
                val code = validNumber.countryCode

                LogUtils.d("code " + code)
                // The country is selected before the listener runs, with the calling code as text:
                // code 44 with national number 7700900123 selects "44" and passes "7700900123".
                CountryManager.instance.selectCountryByTelCode(code.toString())
                listener.onPhoneSelected(nationalPhone,false,false)
            } else {
                if(contact.canChat){
                    LogUtils.i(contact)
                    DeepLinkHelper.helper.updateTelCodeForPhone(phone)
                    listener.onPhoneSelected(phone,false,false)
                }else{
                    LogUtils.d("no found validNumber "+phone)
                    // Parsing failed for a contact that cannot chat; this is the only path that
                    // sends the first flag as true.
                    listener.onPhoneSelected(phone,true,false)
                }
            }
        }
        // Both branches set visibility, so a recycled row never keeps the icon of a different
        // contact.
        if (contact.canChat) {
            itemBinding.chatIcon.setImageResource(ScreenUtils.helper.getChatIcon())
            itemBinding.chatIcon.visibility= View.VISIBLE
        } else {
            itemBinding.chatIcon.visibility= View.GONE
        }
    }

}
