/*
 * Lets a caller pick a contact and get its phone back. start() launches this screen for a result
 * with request code 10000, and the picked phone returns in the "number" extra with RESULT_OK. The
 * title goes into the toolbar's left action, which also acts as the back control. bindViews sets
 * up the TabbedFragment the same way as ContactActivity, but its listener calls
 * AppConfig.updateTelCodeForPhone and finishes instead of opening the keypad.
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
import com.normerio.ui.fragment.TabbedFragment
import com.normerio.utils.DeepLinkHelper as AppConfig
import com.normerio.utils.ResUtils
import com.normerio.widget.AccountListener
import app.binding.FrameContainerBinding
import app.binding.ToolbarSearchBinding

class ContactActivityWe : BaseViewBindingActivity<FrameContainerBinding>() {

    companion object {
        /* This companion under the names callers reach it by. */
        @get:JvmName("LAUNCHERAlias")
        val LAUNCHER: Companion get() = this

        @Suppress("DEPRECATION")
        fun start(activity: Activity, title: String) {
            val intent = Intent(activity, ContactActivityWe::class.java)
            val bundle = Bundle()
            bundle.putString("title", title)
            intent.putExtras(bundle)
            activity.startActivityForResult(intent, 10000)
        }
    }

    private lateinit var mToolbarMainTitleBar: ToolbarSearchBinding

    /**
     * Both the pick and the toolbar back action end here, so the caller always gets RESULT_OK. A
     * back tap sends an empty "number".
     */
    private fun setResultAndFinish(number: String) {
        val intent = Intent()
        intent.putExtra("number", number)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun requiresBundle(): Boolean {
        return true
    }

    /**
     * This reads the lateinit toolbar binding, so it must run after bindViews assigns it;
     * otherwise the access throws UninitializedPropertyAccessException.
     */
    override fun bindBackButton() {
        super.bindBackButton()
        mToolbarMainTitleBar.leftAction.setOnClickListener {
            setResultAndFinish("")
        }
    }

    override fun createBinding(layoutInflater: LayoutInflater): FrameContainerBinding {
        return FrameContainerBinding.inflate(layoutInflater)
    }

    override fun bindViews() {
        super.bindViews()
        mToolbarMainTitleBar = mBinding.toolbarMainTitleBar
        mToolbarMainTitleBar.leftAction.text = requiredExtras.getString("title", ResUtils.getString(R.string.qc))
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // The tag literal must stay identical in this lookup and in the add and replace below, or
        // a restored fragment is not found.
        val findFragmentByTag = supportFragmentManager.findFragmentByTag("-CONTACT_TAG-")
        val fragment = if (findFragmentByTag != null) {
            (findFragmentByTag as TabbedFragment).also {
                fragmentTransaction.replace(R.id.I0, it, "-CONTACT_TAG-")
            }
        } else {
            TabbedFragment().also {
                fragmentTransaction.add(R.id.I0, it, "-CONTACT_TAG-")
            }
        }
        // As in ContactActivity, a fragment gets a listener only when it has none.
        if (fragment.isCallNull) {
            fragment.setCall(object : AccountListener {
                override fun accept(account: AccountInfo) {
                    LogUtils.i(account)
                    AppConfig.updateTelCodeForPhone(account.phone)
                    setResultAndFinish(account.phone)
                }
            })
        }
        fragmentTransaction.commitAllowingStateLoss()
    }
}
