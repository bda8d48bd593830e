/*
 * Binds a CloudContact to an expandable contact row and turns a chosen phone number into an
 * AccountInfo for the caller. bindContact first resets padding, listeners and the phone container,
 * then picks one of three looks: the invite entry, the entry named by string T, or a normal
 * contact. A normal contact with several numbers toggles isShowingMultiContact on click and
 * reports its position, and its numbers are laid out as child rows only when a bind finds that
 * flag set. Every picked number goes through callAccount, which resolves it against the stored
 * accounts and hands the result to the AccountListener from PhoneSelectCallback.
 */
package com.normerio.ui.viewHolder

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.blankj.utilcode.util.LogUtils
import com.coorchice.library.SuperTextView
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewHolder
import com.normerio.been.AccountInfo
import com.normerio.greendao.entry.CloudContact
import com.normerio.init.PingMeApplication
import com.normerio.ui.activity.InviteFriendActivity
import com.normerio.ui.activity.UpdateNumAndSetAccActivity
import com.normerio.ui.adapter.RippleAdjuster
import com.normerio.utils.CountryManager
import com.normerio.utils.ResUtils
import com.normerio.utils.ScreenUtils
import com.normerio.widget.AccountListener
import com.normerio.widget.ItemDeleteListener
import com.normerio.widget.MenuClickListener
import com.normerio.widget.MenuItemData
import com.normerio.widget.customDialogBuilder.CommonDialogBuilder
import com.normerio.widget.customDialogBuilder.PopupMenuBuilder
import io.reactivex.Observable
import app.binding.ContactBinding
import logging.Logger

class CloudContactItemHolder(activity: BaseActivity, view: ContactBinding)
    : BaseViewHolder<ContactBinding>(activity, view) {

    /**
     * When callNewPhone is null, taps still toggle the flag or resolve a number, but no one is
     * told the result; position is used only for onItemSelected.
     */
    fun bindContact(cloudContact: CloudContact, callNewPhone: PhoneSelectCallback?, position: Int, listener: ItemDeleteListener<CloudContact>) {
        LogUtils.i(cloudContact)
        val utils = ResUtils.helper
        // The ripple is added once per holder, because later binds find slot 0 already filled.
        if (itemBinding.contactText.getAdjuster(0) == null) itemBinding.contactText.addAdjuster(RippleAdjuster(utils.getColorById(R.color.colorResLowerU)))
        itemBinding.contactText.text = cloudContact.name
        // This is the default padding for normal rows. The two special rows replace it with zero
        // right padding, and because it runs on every bind, a recycled row does not keep their
        // padding.
        itemBinding.contactText.setPadding(utils.getDimenPixels(R.dimen.dimenResUpperF),
                                           0,
                                           utils.getDimenPixels(R.dimen.dimenResLowerU),
                                           0)
        // Clearing the handlers and number rows up front stops a recycled holder from keeping the
        // previous contact's actions or rows. Each branch then installs its own.
        itemBinding.contactText.setOnClickListener {

        }
        itemBinding.contactText.setOnLongClickListener(null)
        itemBinding.phoneContainer.removeAllViews()
        if (cloudContact.name == String.format(utils.getStringById(R.string.Bb), utils.getStringById(R.string.Ga))) {
            itemBinding.contactText.setPadding(utils.getDimenPixels(R.dimen.dimenResUpperF), 0, 0, 0)
            itemBinding.contactText.setTextColor(utils.getColorById(R.color.colorResUpperD))
            itemBinding.contactText.setShowState(false)
            itemBinding.contactText.setBackgroundColor(utils.getColorById(R.color.colorResLowerH0))
            itemBinding.contactText.setOnClickListener {
                InviteFriendActivity.start(activity)
            }
        } else if (cloudContact.name == utils.getString(R.string.T)) {
            itemBinding.contactText.setPadding(utils.getDimenPixels(R.dimen.dimenResUpperF), 0, 0, 0)
            itemBinding.contactText.setTextColor(utils.getColorById(R.color.colorResUpperD))
            itemBinding.contactText.setShowState(false)
            itemBinding.contactText.setBackgroundColor(utils.getColorById(R.color.colorResLowerH0))
            itemBinding.contactText.setOnClickListener {
                UpdateNumAndSetAccActivity.start(activity, 10)
            }
        } else {
            itemBinding.contactText.setTextColor(utils.getColorById(R.color.colorResLowerN))
            itemBinding.contactText.setBackgroundColor(utils.getColorById(R.color.colorResLowerG0))
            if (cloudContact.isCanChat) {
                itemBinding.contactText.setShowState(true)
                itemBinding.contactText.setDrawable(ScreenUtils.helper.defaultDrawable)
            } else {
                itemBinding.contactText.setShowState(false)
            }
            itemBinding.contactText.setOnClickListener {
                // With numbers A and B, a tap flips isShowingMultiContact and calls
                // onItemSelected(position). With only A, the tap resolves A at once. With a null
                // or empty list, the tap does nothing.
                if (cloudContact.phoneList != null && cloudContact.phoneList.size > 1) {
                    cloudContact.isShowingMultiContact = !cloudContact.isShowingMultiContact
                    callNewPhone?.onItemSelected(position)
                } else if (cloudContact.phoneList != null && cloudContact.phoneList.size == 1) {
                    // A null first entry ends the click without a call.
                    val contactPhoneSip = cloudContact.phoneList[0] ?: return@setOnClickListener
                    (AccountInfo(contactPhoneSip.phone, contactPhoneSip.telCode)).apply {
                        callAccount(this, callNewPhone?.getCallback())
                    }
                }
            }
            itemBinding.contactText.setOnLongClickListener {
                // The row's window position, its measured size and the last touch point give the
                // six values setBounds takes: left, top, right, bottom, touchX and touchY.
                val location = intArrayOf(0, 0)
                it.getLocationInWindow(location)

                PopupMenuBuilder(activity).apply {
                    setBounds(intArrayOf(location[0], location[1], location[0] + it.measuredWidth,
                            location[1] + it.measuredHeight, itemBinding.contactText.touchX,
                            itemBinding.contactText.touchY))
                    // Edit fires immediately, while delete goes through a confirmation dialog.
                    // Both report position 0, not the bound position.
                    addItem(MenuItemData(R.string.mb, object : MenuClickListener {
                        override fun onClick(view: View) {
                            listener.onEditClicked(0, cloudContact)
                        }
                    }, false))
                    addItem(MenuItemData(R.string.c1, object : MenuClickListener {
                        override fun onClick(view: View) {
                            CommonDialogBuilder(activity).setMessage(R.string.g1)
                                    .setPositiveButton(R.string.c1, { d: DialogInterface, which: Int ->
                                        listener.onItemDeleted(0, cloudContact)
                                        d.dismiss()
                                    }, true)
                                    .setNegativeButton(R.string.Oa)
                                    .buildDialog().show()
                        }
                    }, true))
                }.build().show()
                return@setOnLongClickListener true
            }
            // Numbers are listed only while the flag is set and the list has entries. Otherwise
            // the container is emptied, which collapses the row.
            if (cloudContact.isShowingMultiContact && cloudContact.phoneList != null && cloudContact.phoneList.size > 0) {
                itemBinding.phoneContainer.removeAllViews()
                val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        utils.getDimenPixels(R.dimen.dimenResUpperS))
                cloudContact.phoneList?.forEach { info ->
                    LogUtils.i(info)
                    // Each number gets its own inflated U0 child, full width at the dimenResUpperS
                    // height, with its own ripple and chat drawable.
                    val child = LayoutInflater.from(activity).inflate(R.layout.U0, null)
                    val itemText = child.findViewById<SuperTextView>(R.id.z5)
                    itemText.addAdjuster(RippleAdjuster(ResUtils.helper.getColorById(R.color.colorResLowerT)))
                    itemText.text = info.phone
                    if (info.canChat) {
                        itemText.setShowState(true)
                        itemText.setDrawable(ScreenUtils.helper.defaultDrawable)
                    } else {
                        itemText.setShowState(false)
                    }
                    itemText.setOnClickListener {
                        // Tapping a child resolves that number with its own telCode.
                        callAccount(AccountInfo(info.phone, info.telCode), callNewPhone?.getCallback())
                    }
                    itemBinding.phoneContainer.addView(child, params)
                }
            } else {
                itemBinding.phoneContainer.removeAllViews()
            }
        }
    }

    /**
     * Searches the loaded accounts for one whose phone equals account.phone. For example, if the
     * store holds phone P with telCode 44 and account is P with telCode 1, country 44 is selected
     * and the stored entry is passed on. With no match, account's own telCode selects the country
     * and account itself is passed on. If loading or mapping throws, the error is logged and the
     * original account is delivered unchanged.
     */
    private fun callAccount(account: AccountInfo, callNewPhone: AccountListener?) {
        activity.subscribeWithAutoReset("newNumber", Observable.create<List<AccountInfo>> {
            it.onNext(PingMeApplication.instance().accountStore().loadAccounts())
        }.map {
            for (info in it) {
                if (info.phone == account.phone) {
                    CountryManager.selectCountryByTelCode(info.telCode)
                    LogUtils.d("info $info")
                    return@map info
                }
            }
            LogUtils.d("account $account")
            CountryManager.selectCountryByTelCode(account.telCode)
            return@map account
        }, {
            callNewPhone?.accept(it)
        }, {
            Logger.e(it)
            callNewPhone?.accept(account)
        }, true)
    }

    interface PhoneSelectCallback {

        /**
         * Supplies the AccountListener that receives the resolved account; a null return means the
         * result is dropped.
         */
        fun getCallback(): AccountListener?

        fun onItemSelected(position: Int)
    }

    companion object Factory {
        /**
         * Inflates a fresh ContactBinding from the activity's inflater, with no parent view.
         */
        fun create(activity: BaseActivity): CloudContactItemHolder {
            return CloudContactItemHolder(activity, ContactBinding.inflate(activity.layoutInflater))
        }
    }
}
