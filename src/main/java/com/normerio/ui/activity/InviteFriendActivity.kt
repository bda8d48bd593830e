package com.normerio.ui.activity

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseMvpActivity
import com.normerio.been.InviteCodeVO
import com.normerio.been.InviteInfoVO
import com.normerio.init.PingMeApplication
import com.normerio.multiple.wephone.activity.InviteView
import com.normerio.mvpframework.presenter.InvitePresenter
import com.normerio.utils.AppUtils
import com.normerio.utils.ResUtils as ResourceUtils
import com.normerio.widget.customDialogBuilder.CommonDialogBuilder
import contract3.InviteInfoView
import logging.Logger
import strategy.BindableView
import androidx.viewbinding.ViewBinding

/**
 * Invite screen whose binding and views come from a BindableView strategy. B is the binding type
 * that strategy inflates.
 */
class InviteFriendActivity<B : ViewBinding> : BaseMvpActivity<InvitePresenter, B>(), InviteInfoView {
    /**
     * Default bonus. Only a non-empty "BONUS" extra replaces it.
     */
    private var bonus = "0.02"
    private lateinit var mStrategy: BindableView<B>

    private fun showShareDialog(v: View) {
        CommonDialogBuilder(this@InviteFriendActivity)
                .setMessage(R.string.B)
                .setCancelTextColor(ResourceUtils.getColorById(R.color.p))
                .setCancelButton(R.string.r7) { di, i -> onShareConfirmed(di, i) }
                .setConfirmButton(R.string.q7) { di, i -> onInviteConfirmed(di, i) }
                .setCancelable(true)
                .setMessageColored(true)
                .setOutsideTouchable(true)
                .buildDialog()
                .show()
    }

    /**
     * Share text. It stays empty until showInviteCodeResult stores result.tip.
     */
    private var tip = ""

    private fun onShareConfirmed(di: DialogInterface?, which: Int) {
        di?.dismiss()
        val share = Intent(Intent.ACTION_SEND)
        share.type = "text/plain"
        share.putExtra(Intent.EXTRA_TEXT, tip)
        // The chooser opens only if some app can take the send intent. Otherwise the attempt is
        // only logged.
        if (AppUtils.isIntentAvailable(share)) {
            startActivity(Intent.createChooser(share, title))
        } else {
            Logger.log("没有可分享的app")
        }
    }

    private fun onInviteConfirmed(di: DialogInterface?, which: Int) {
        di?.dismiss()
        // Hands the strategy's invite code view to the presenter.
        presenter?.saveInviteView(mStrategy.getInviteCodeView())
    }

    private fun onCopyCodeClicked(v: View) {
        val inviteCode = mStrategy.getInviteCodeView().text.toString().trim()
        // A blank code copies nothing. Spaces are stripped before copying, so "AB 12" is copied as
        // "AB12".
        if (inviteCode.isNotEmpty()) {
            val cmb = PingMeApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = ClipData.newPlainText("text", inviteCode.replace(" ", ""))
            cmb.setPrimaryClip(clipData)
            AppUtils.showToast(R.string.R0)
        }
    }

    override fun showInviteInfo(result: InviteInfoVO) {
        mStrategy.showInviteInfo(result)
    }

    override fun onResumeRefresh() {
        super.onResumeRefresh()
        presenter?.loadMyInviteCode()
    }

    override fun showInviteCodeResult(result: InviteCodeVO) {
        LogUtils.i(result)
        mStrategy.showInviteCode(result)
        presenter?.loadInviteInfo()
        // Until the first code result arrives, sharing sends the empty default text.
        tip = result.tip
    }

    /**
     * mStrategy is lateinit and assigned in onPreCreate, so this must run after it or it throws.
     */
    override fun createBinding(layoutInflater: LayoutInflater): B = mStrategy.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        // The optional bonus is read before the base class sets up the views.
        val intent = intent
        if (intent != null && intent.extras != null) {
            val extras = intent.extras
            val s = (extras?.getString("BONUS", "") ?: "")
            if (s.isNotEmpty()) {
                bonus = s
            }
        }
        super.onCreate(savedInstanceState)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onPreCreate() {
        super.onPreCreate()
        // Unchecked cast: the bindings InviteView works with must be of type B.
        mStrategy = InviteView(this, presenter!!) as BindableView<B>
    }

    override fun bindViews() {
        super.bindViews()
        // The bonus is set before bind so the bound views can show it.
        mStrategy.setBonus(bonus)
        mStrategy.bind(mBinding)
    }

    override fun bindBackButton() {
        super.bindBackButton()
        mStrategy.getShareView().setOnClickListener { v -> showShareDialog(v) }
        mStrategy.getCopyView().setOnClickListener { v -> onCopyCodeClicked(v) }
    }

    override fun openIntent(result: Intent) {
        if (AppUtils.isIntentAvailable(result)) {
            startActivity(Intent.createChooser(result, title))
        } else {
            Logger.log("没有可分享的app")
        }
    }

    override fun handleError(throwable: Throwable, returnCode: Int, message: String) {
        Logger.error(throwable)
        Toast.makeText(this, throwable.message ?: message, Toast.LENGTH_SHORT).show()
    }

    override fun createPresenter(): InvitePresenter = InvitePresenter(this).apply { attachView(this@InviteFriendActivity) }

    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, InviteFriendActivity::class.java)
            // Uses the same request code, 254, as startWithBonus.
            activity.startActivityForResult(intent, 254)
        }

        fun start(activity: Activity, bonus: String) {
            val intent = Intent(activity, InviteFriendActivity::class.java)
            val bundle = Bundle()
            bundle.putString("BONUS", bonus)
            intent.putExtras(bundle)
            activity.startActivityForResult(intent, 254)
        }
    }
}
