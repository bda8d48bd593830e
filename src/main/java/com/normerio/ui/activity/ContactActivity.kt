/*
 * Shows a TabbedFragment contact picker titled from the "title" extra that start() puts in, with a
 * string resource as fallback. bindViews adds or reuses the fragment by tag, gives it a selection
 * listener, then commits. When a contact is picked, the listener looks for that phone among cached
 * contacts to select the contact's country, then opens KeypadActivity with the phone.
 */
package com.normerio.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseViewBindingActivity
import com.normerio.been.AccountInfo
import com.normerio.init.PingMeApplication
import com.normerio.ui.fragment.TabbedFragment
import com.normerio.utils.CountryManager
import com.normerio.utils.ResUtils
import com.normerio.widget.AccountListener
import app.binding.FrameContainerBinding

class ContactActivity : BaseViewBindingActivity<FrameContainerBinding>() {

    companion object {
        /* This companion under the names callers reach it by. */
        @get:JvmName("LAUNCHERAlias")
        val LAUNCHER: Companion get() = this

        fun start(activity: Activity, title: String) {
            val intent = Intent(activity, ContactActivity::class.java)
            val bundle = Bundle()
            bundle.putString("title", title)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    /**
     * The same tag is used to look up, add and replace the fragment; if one use changed without
     * the others, a second fragment would be added instead of the first being found.
     */
    private val contactTag = "-CONTACT_TAG-"

    override fun requiresBundle(): Boolean {
        return true
    }

    override fun createBinding(layoutInflater: LayoutInflater): FrameContainerBinding {
        return FrameContainerBinding.inflate(layoutInflater)
    }

    override fun bindViews() {
        super.bindViews()
        getTitleView()?.text = requiredExtras.getString("title", ResUtils.getString(R.string.qc))
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        val findFragmentByTag = supportFragmentManager.findFragmentByTag(contactTag)
        // Reuse a fragment restored by the fragment manager, otherwise add a new one
        val fragment = if (findFragmentByTag != null) {
            (findFragmentByTag as TabbedFragment).also {
                fragmentTransaction.replace(R.id.I0, it, contactTag)
            }
        } else {
            TabbedFragment().also {
                fragmentTransaction.add(R.id.I0, it, contactTag)
            }
        }

        // A fragment gets a listener only when it has none, so a reused fragment that already has
        // one keeps it.
        if (fragment.isCallNull) {
            fragment.setCall(object : AccountListener {
                override fun accept(account: AccountInfo) {
                    LogUtils.d("account $account")
                    // The first cached contact with an equal phone sets the country and ends the
                    // loop. With no match, the current country stays selected and the keypad still
                    // opens.
                    for (info in PingMeApplication.instance.cacheDaoManager.contacts) {
                        if (info.phone != account.phone) {
                            continue
                        }
                        CountryManager.selectCountryByTelCode(info.telCode)
                        break
                    }

                    KeypadActivity.start(this@ContactActivity, ResUtils.getString(R.string.M0), account.phone)
                }
            })
        }

        // Unlike commit(), this does not throw once the activity's state is saved, but the
        // transaction can then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss()
    }
}
