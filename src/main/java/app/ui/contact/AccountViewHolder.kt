/*
 * Binds one account row: the account is passed through DeviceUtils.format and shown on the label,
 * and a label click hands the raw account string to the listener. The first row shows a second
 * drawable, and the row whose formatted text equals the given name shows the primary drawable.
 * Factory.create inflates the binding from the activity.
 */
package app.ui.contact

import app.binding.RelativeLabelBinding
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewHolder
import com.normerio.ui.adapter.RippleAdjuster
import com.normerio.utils.DeviceUtils as PhoneFormatter
import com.normerio.utils.ResUtils

class AccountViewHolder(
    activity: BaseActivity,
    binding: RelativeLabelBinding
) : BaseViewHolder<RelativeLabelBinding>(activity, binding) {

    fun bind(account: String, onClickListener: OnAccountClickListener, position: Int, name: String) {
        itemBinding!!.label.addAdjuster(RippleAdjuster(ResUtils.getColorById(R.color.u)))
        val formatNumber = PhoneFormatter.format(account)
        // These two calls are overridden by the position and name checks below, which decide both
        // states.
        itemBinding!!.label.setShowState(true)
        itemBinding!!.label.setShowState2(true)
        if (position == 0) {
            itemBinding!!.label.setShowState2(true)
            itemBinding!!.label.setDrawable2(ResUtils.getDrawableById(R.mipmap.o))
        } else {
            itemBinding!!.label.setShowState2(false)
        }
        // The match is on the formatted text, so name must be given in the form DeviceUtils.format
        // produces.
        if (formatNumber == name) {
            itemBinding!!.label.setShowState(true)
            itemBinding!!.label.setDrawable(ResUtils.getDrawableById(R.color.p))
        } else {
            itemBinding.label.setShowState(false)
        }
        itemBinding!!.label.setText(formatNumber)
        itemBinding!!.label.setOnClickListener { onClickListener.onAccountClick(account) }
    }

    companion object Factory {
        fun create(activity: BaseActivity): AccountViewHolder {
            return AccountViewHolder(activity, RelativeLabelBinding.inflate(activity.layoutInflater))
        }
    }


    interface OnAccountClickListener {
        fun onAccountClick(account: String)
    }
}
