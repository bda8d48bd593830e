/*
 * Shows a ContactsFragment with a back button and no import button, limited to friends when
 * start() passes isFree as true. It ends with result 262 once a contact is picked. With no
 * from-number, it returns the picked AccountInfo serialized under "&SELECT_NUMBER$". With a
 * from-number, it first looks for a cached message thread between that number and the contact; if
 * one exists, it opens ChatRoomActivity for it instead of returning the contact.
 */
package com.normerio.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseMvpActivity
import com.normerio.base.MvpView
import com.normerio.been.AccountInfo
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.presenter.PlaceholderPresenter
import com.normerio.ui.fragment.ContactsFragment
import com.normerio.widget.AccountListener
import app.binding.FrameLayoutBinding

class ContactListActivity : BaseMvpActivity<PlaceholderPresenter, FrameLayoutBinding>(), MvpView {

    companion object {
        /**
         * Launched for a result with request code 254; every pick below reports result code 262.
         */
        @Suppress("DEPRECATION")
        fun start(activity: Activity, isFree: Boolean, fromNumber: String) {
            val intent = Intent(activity, ContactListActivity::class.java)
            val bundle = Bundle()
            bundle.putBoolean("&FREE_TAG$", isFree)
            bundle.putString("&FROM_NUMBER$", fromNumber)
            intent.putExtras(bundle)
            activity.startActivityForResult(intent, 254)
        }
    }


    override fun requiresBundle(): Boolean {
        return true
    }

    override fun createBinding(layoutInflater: LayoutInflater): FrameLayoutBinding {
        return FrameLayoutBinding.inflate(layoutInflater)
    }


    override fun createPresenter(): PlaceholderPresenter {
        return PlaceholderPresenter(this).also {
            it.attachView(this)
        }
    }

    override fun bindViews() {
        super.bindViews()
        val contactsFragment = ContactsFragment()
        val fromNumber = requiredExtras.getString("&FROM_NUMBER$", "")
        contactsFragment.setOnlyFriend(requiredExtras.getBoolean("&FREE_TAG$", false))
        contactsFragment.setShowBackButton(true)
        contactsFragment.setShowImportButton(false)
        contactsFragment.setCallback(object : AccountListener {
            override fun accept(account: AccountInfo) {
                LogUtils.i(account)

                if (!TextUtils.isEmpty(fromNumber)) {
                    // The contact's phone is matched with plus signs removed, so "+1234" is looked
                    // up as "1234". fromNumber is passed as given.
                    val cacheSms = PingMeApplication.instance.messageDaoManager.findSms(fromNumber, account.phone.replace("+", ""))
                    // apply returns its non-null receiver, so the run branch below runs only when
                    // no cached thread was found.
                    cacheSms?.apply {
                        ChatRoomActivity.start(
                            this@ContactListActivity, fromPhone, fromTelCode, otherFullNumber,
                            toPhone, toTelCode, ownFullNumber, isFree, "YES" == isSystemNotice
                        )
                        // This path sets 262 with no data, so the caller gets no "&SELECT_NUMBER$"
                        // extra when a chat was opened.
                        setResult(262)
                        finish()
                    } ?: kotlin.run {
                        val intent = Intent()
                        val bundle = Bundle()
                        bundle.putSerializable("&SELECT_NUMBER$", account)
                        intent.putExtras(bundle)
                        setResult(262, intent)
                        onBackPressed()
                    }
                } else {
                    val intent = Intent()
                    val bundle = Bundle()
                    bundle.putSerializable("&SELECT_NUMBER$", account)
                    intent.putExtras(bundle)
                    setResult(262, intent)
                    onBackPressed()
                }
            }
        })
        // No tag is used, so each bindViews call puts in a fresh fragment. commit() throws if the
        // state was already saved.
        supportFragmentManager.beginTransaction().replace(R.id.I0, contactsFragment).commit()
    }
}
