/*
 * Binds one contact row: a SuperTextView shows the contact's name, and contacts with several
 * numbers get an expandable list of sub-number rows under it. Two rows whose names match string
 * resources are shortcuts that open other activities instead of calling. Tapping a number runs
 * callPhone, which looks the number up in the cached account list and hands the match, or a
 * freshly built AccountInfo, to the AccountListener from ContactActionListener. The expanded state
 * is stored on the ContactVO itself, so it survives view recycling, and the listener is told which
 * position changed.
 */
package com.normerio.ui.viewHolder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.coorchice.library.SuperTextView
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewHolder
import com.normerio.been.AccountInfo
import com.normerio.greendao.entry.ContactSubVO
import com.normerio.greendao.entry.ContactVO
import com.normerio.init.PingMeApplication
import com.normerio.ui.activity.InviteFriendActivity
import com.normerio.ui.activity.UpdateNumAndSetAccActivity
import com.normerio.ui.adapter.RippleAdjuster
import com.normerio.utils.CountryManager
import com.normerio.utils.ResUtils as ResourceUtils
import com.normerio.utils.ScreenUtils
import com.normerio.widget.AccountListener
import app.binding.ContactBinding
import io.reactivex.Observable
import logging.Logger

class ContactViewHolder2(activity: BaseActivity, view: ContactBinding) :
    BaseViewHolder<ContactBinding>(activity, view) {

    companion object {
        fun create(activity: BaseActivity): ContactViewHolder2 {
            val itemBinding = ContactBinding.inflate(activity.layoutInflater)
            return ContactViewHolder2(activity, itemBinding)
        }
    }

    /**
     * bind
     * @in contact VO
     */
    fun bind(contact: ContactVO, callBack: ContactActionListener?, position: Int) {
        //stv_other_contact

        itemBinding.stvOtherContact.run {
            ResourceUtils.run {
                // Holders are reused, so the ripple adjuster is added only when slot 0 is empty;
                // otherwise every bind would add another adjuster.
                if (getAdjuster(0) == null) addAdjuster(RippleAdjuster(getColorById(R.color.colorResLowerU)))
                text = contact.name
                // This is the default padding for ordinary contacts; the two shortcut rows below
                // replace it with zero right padding.
                setPadding(getDimenPixels(R.dimen.dimenResUpperF), 0, getDimenPixels(R.dimen.dimenResLowerU), 0)
                setOnClickListener { }
                // This shortcut row's name equals string Bb formatted with Ga. It gets fixed
                // colors and no state icon, and a tap opens InviteFriendActivity.
                if (contact.name == String.format(getStringById(R.string.Bb), getStringById(R.string.Ga))) {
                    setPadding(getDimenPixels(R.dimen.dimenResUpperF), 0, 0, 0)
                    setTextColor(getColorById(R.color.colorResUpperD))
                    setShowState(false)
                    setBackgroundColor(getColorById(R.color.colorResLowerH0))
                    setOnClickListener { InviteFriendActivity.start(activity) }
                } else if (contact.name == getStringById(R.string.T)) {
                    setPadding(getDimenPixels(R.dimen.dimenResUpperF), 0, 0, 0)
                    setTextColor(getColorById(R.color.colorResUpperD))
                    setShowState(false)
                    setBackgroundColor(getColorById(R.color.colorResLowerH0))
                    setOnClickListener { UpdateNumAndSetAccActivity.start(activity, 10) }
                } else {
                    setTextColor(getColorById(R.color.colorResLowerN))
                    setBackgroundColor(getColorById(R.color.colorResLowerG0))

                    // setShowState is set in both cases because a recycled view may still show the
                    // icon from an earlier contact.
                    if (contact.canChat) {
                        setShowState(true)
                        setDrawable(ScreenUtils.getStateIcon())
                    } else {
                        setShowState(false)
                    }

                    setOnClickListener {
                        // Toggling needs more than one sub-number. A contact flagged multiContact
                        // with a single entry calls its main phone directly.
                        if (contact.multiContact && contact.multiContactList != null && contact.multiContactList!!.size > 1) {
                            // The flag lives on the VO, and the listener receives the position.
                            // The sub-rows are rebuilt only when bind runs again.
                            contact.showingMultiContact = !contact.showingMultiContact
                            callBack?.onToggleMultiContact(position)
                        } else {
                            val mAccInfo = contact.phone
                            callPhone(mAccInfo, callBack?.getCallNewPhone())
                        }
                    }

                    // Drawing the list needs only a non-empty list, while the toggle above needs
                    // more than one entry.
                    if (contact.showingMultiContact
                            && contact.multiContactList?.isNotEmpty() == true) {
                        itemBinding.llMultiContact.run {
                            // The container is cleared first so a rebind does not append a second
                            // copy of the sub-rows.
                            removeAllViews()
                            val layoutParams = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ResourceUtils.getDimenPixels(R.dimen.dimenResUpperS)
                            )

                            // Each sub-number gets its own inflated row with a ripple and an
                            // optional chat icon. Its click calls that number, not the contact's
                            // main phone.
                            contact.multiContactList!!.forEach { subC ->
                                val contactView: View = LayoutInflater.from(activity).inflate(R.layout.U0, null)
                                val subTv = contactView.findViewById<SuperTextView>(R.id.z5)
                                subTv.run {
                                    addAdjuster(RippleAdjuster(ResourceUtils.getColorById(R.color.colorResLowerT)))
                                    text = subC.phone
                                    if (subC.canChat) {
                                        setShowState(true)
                                        setDrawable(ScreenUtils.getStateIcon())
                                    } else {
                                        setShowState(false)
                                    }
                                    setOnClickListener{
                                        val mAccInfo = subC.phone
                                        callPhone(mAccInfo, callBack?.getCallNewPhone())
                                    }
                                }
                                addView(contactView, layoutParams)
                            }
                        }
                    } else {
                        // Removing the views here also clears rows left over from a recycled
                        // holder.
                        itemBinding.llMultiContact.removeAllViews()
                    }
                }
            }
        }
    }

    /**
     * The cached account list is emitted, mapped through FindAccountByPhone and delivered to
     * NewNumberCallback. If anything throws, the error is logged and the listener still gets
     * AccountInfo(phone), so a non-null listener receives a result either way.
     */
    private fun callPhone(phone: String, onAccCallBack: AccountListener?) {
        val ac = activity
        val listObservable = Observable.create<List<AccountInfo>> {
            it.onNext(PingMeApplication.instance.cacheDaoManager.accountList)
        }
        val type = "newNumber"
        val cb = NewNumberCallback(onAccCallBack)
        val err: (Throwable) -> Unit = { it: Throwable ->
            Logger.e(it)
            onAccCallBack?.accept(AccountInfo(phone))
        }
        ac.subscribeWithAutoReset(type
                , listObservable.map(FindAccountByPhone(phone)), cb, err, true)
    }

    interface ContactActionListener {
        fun getCallNewPhone(): AccountListener?

        fun onToggleMultiContact(position: Int)
    }

    /**
     * Returns the first account whose phone equals the number exactly; for example, "123" does not
     * match "+1123". Before returning, it passes the match's telCode to
     * CountryManager.selectCountryByTelCode.
     */
    private class FindAccountByPhone(private val phone: String) : (List<AccountInfo>) -> AccountInfo {

        override fun invoke(list: List<AccountInfo>): AccountInfo {
            list.forEach {
                if (it.phone == phone) {
                    CountryManager.selectCountryByTelCode(it.telCode)
                    com.blankj.utilcode.util.LogUtils.d("info $it")
                    return it
                }
            }
            // When nothing matches, including on an empty list, the result is a new AccountInfo
            // built from just the phone.
            return AccountInfo(phone)
        }

    }

    private class NewNumberCallback(
            private val onAccCallBack: AccountListener?
    ) : (AccountInfo) -> Unit {
        override fun invoke(info: AccountInfo) {
            onAccCallBack?.accept(info)
        }
    }
}
