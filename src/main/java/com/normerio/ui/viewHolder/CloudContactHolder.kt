/*
 * Fills one contact row from a CloudContact and gives it one of two looks. A row whose name equals
 * the Bb string formatted with Ga becomes a fixed entry that opens InviteFriendActivity. Every
 * other row shows its chat state and passes clicks to the supplied callback. create builds the
 * holder around a freshly inflated ContactBinding.
 */
package com.normerio.ui.viewHolder

import com.coorchice.library.utils.LogUtils
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewHolder
import com.normerio.greendao.entry.CloudContact
import com.normerio.ui.activity.InviteFriendActivity
import com.normerio.ui.adapter.RippleAdjuster
import com.normerio.utils.ResUtils
import com.normerio.utils.ScreenUtils
import com.normerio.widget.ResultCallback
import app.binding.ContactBinding

class CloudContactHolder(activity: BaseActivity, view: ContactBinding)
    : BaseViewHolder<ContactBinding>(activity, view) {

    fun bindContact(cloudContact: CloudContact, onItemClickListener: ResultCallback<CloudContact>, position: Int) {
        LogUtils.i("cloudContact : $cloudContact")
        val utils = ResUtils.helper
        // The ripple is added only while adjuster slot 0 is empty, so binding a recycled holder
        // again does not stack a second ripple.
        if (itemBinding.contactText.getAdjuster(0) == null) itemBinding.contactText.addAdjuster(RippleAdjuster(utils.getColorById(R.color.colorResLowerU)))
        itemBinding.contactText.text = cloudContact.name
        // The match is on the exact displayed name, so any contact carrying that same name gets
        // the invite look and action.
        if (cloudContact.name == String.format(utils.getStringById(R.string.Bb), utils.getStringById(R.string.Ga))) {
            itemBinding.contactText.setTextColor(utils.getColorById(R.color.colorResUpperD))
            itemBinding.contactText.setShowState(false)
            itemBinding.contactText.setBackgroundColor(utils.getColorById(R.color.colorResLowerH0))
            itemBinding.contactText.setOnClickListener {
                InviteFriendActivity.start(activity)
            }
        } else {
            itemBinding.contactText.setTextColor(utils.getColorById(R.color.colorResLowerN))
            itemBinding.contactText.setBackgroundColor(utils.getColorById(R.color.colorResLowerG0))
            // isCanChat alone decides whether the default drawable appears beside the name.
            if (cloudContact.isCanChat) {
                itemBinding.contactText.setShowState(true)
                itemBinding.contactText.setDrawable(ScreenUtils.helper.defaultDrawable)
            } else {
                itemBinding.contactText.setShowState(false)
            }
            itemBinding.contactText.setOnClickListener {
                onItemClickListener.onResult(cloudContact)
            }
        }
    }

    companion object Factory {
        fun create(activity: BaseActivity): CloudContactHolder {
            return CloudContactHolder(activity, ContactBinding.inflate(activity.layoutInflater))
        }
    }
}
