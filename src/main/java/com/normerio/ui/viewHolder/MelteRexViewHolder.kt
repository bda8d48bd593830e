/*
 * Fills one subscription row for a MelteRex item and routes its three tap targets. bind writes the
 * app name, the phone as "(+code) number", the date, the rent and a status block whose button,
 * background, phone padding and text depend on whether subStatus is 0. isShowDelete puts the row
 * in an editing mode: the delete icon shows, the subscribe button is disabled, and the subscribe
 * and row taps return early. The select icon still reports to clickListener in that mode.
 */
package com.normerio.ui.viewHolder

import android.view.View
import app.binding.MelteRexItemBinding
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewHolder
import com.normerio.been.MelteRex
import com.normerio.ui.activity.VerifyAppHelperActivity
import com.normerio.utils.ResUtils as ResourceUtils
import com.normerio.widget.ResultCallback

class MelteRexViewHolder(activity: BaseActivity, view: MelteRexItemBinding) : BaseViewHolder<MelteRexItemBinding>(activity,view) {

    companion object FACTORY {
        fun create(activity: BaseActivity): MelteRexViewHolder {
            val binding = MelteRexItemBinding.inflate(activity.layoutInflater)
            return MelteRexViewHolder(activity, binding)
        }
    }


    fun bind(melteRex: MelteRex, isSelected: Boolean, isShowDelete: Boolean, clickListener: ResultCallback<MelteRex>, onSubscribe: ResultCallback<MelteRex>) {
        LogUtils.i(melteRex)
        itemBinding.appNameText.text=melteRex.appName
        // Caps the name at half the screen width read at bind time, for example 540 px on a 1080
        // px screen.
        itemBinding.appNameText.setMaxWidth(ScreenUtils.getScreenWidth() /2)
        // Yields text such as "(+1) 5551234".
        itemBinding.phoneText.text="(+"+melteRex.telCode+") "+melteRex.phone
        // Uses the same non-zero test as the status block below.
        itemBinding.phoneText.setShowState(melteRex.subStatus!=0)
        // subSequence throws if paymentDate has fewer than ten characters, so every item must
        // carry at least that many.
        itemBinding.paymentDateText.text=melteRex.paymentDate.subSequence(0,10)
        itemBinding.subRentText.text= melteRex.subRent
        val helper = ResourceUtils.helper
        // Each branch sets every view the other one changes, so a recycled row shows no leftover
        // state.
        if(melteRex.subStatus==0){
            itemBinding.subscribeButton.visibility= View.VISIBLE
            itemBinding.subscribeButton.text= "+ "+helper.getStringById(R.string.sd)
            itemBinding.statusBackground.background=(helper.getDrawableById(R.drawable.z))
            itemBinding.phoneText.setPadding(0,0,0,0)
            itemBinding.statusText.text= helper.getStringById(R.string.G1)
        }else{
            itemBinding.subscribeButton.visibility= View.GONE
            itemBinding.statusBackground.background=(helper.getDrawableById(R.drawable.A))
            itemBinding.phoneText.setPadding(helper.getDimenPixels(R.dimen.N),0,0,0)
            itemBinding.statusText.text= helper.getStringById(R.string.D4)
        }
        // Disabling the button and the early return in handleSubscribeClick both block subscribing
        // while delete mode is on.
        itemBinding.subscribeButton.setEnabledState(!isShowDelete)
        itemBinding.subscribeButton.setOnClickListener { view:View -> handleSubscribeClick(isShowDelete, onSubscribe, melteRex, view) }
        itemBinding.root.setOnClickListener { view: View -> handleAppClick(isShowDelete, melteRex, view) }
        if (isSelected)
            itemBinding.selectIcon.setDrawable(R.mipmap.y4)
        else
            itemBinding.selectIcon.setDrawable(R.drawable.a0)
        // Unlike the other taps, this one is not gated by isShowDelete.
        itemBinding.selectIcon.setOnClickListener { view: View -> handleItemClick(clickListener, melteRex, view) }
        if(isShowDelete){
            itemBinding.deleteIcon.visibility = View.VISIBLE
        }else{
            itemBinding.deleteIcon.visibility = View.GONE
        }
    }

    private fun handleItemClick(clickListener: ResultCallback<MelteRex>, melteRex: MelteRex, view: View) {
        clickListener.onResult(melteRex)
    }

    private fun handleAppClick(isShowDelete: Boolean, melteRex: MelteRex, view: View) {
        if (isShowDelete)
            return
        // telCode and phone are joined with no separator: "1" and "5551234" become "15551234".
        VerifyAppHelperActivity.start(activity,melteRex.code,melteRex.app,melteRex.telCode+melteRex.phone,melteRex.numberType,melteRex.appName)

    }

    private fun handleSubscribeClick(isShowDelete: Boolean, onSubscribe: ResultCallback<MelteRex>, melteRex: MelteRex, view: View) {
        if (isShowDelete)
            return
        onSubscribe.onResult(melteRex)
    }


}
