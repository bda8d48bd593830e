/*
 * Runs a verification-code screen: launch extras become a presenter, and the presenter's view
 * callbacks are passed on to a strategy object that also builds the view binding and draws the UI.
 * The strategy is created in onPreCreate, and must exist before createBinding, bindViews or any
 * callback runs. bindViews hands the binding to the strategy and registers with EventBus.
 * onDestroy unregisters. Between those two points, bus events either ask the presenter to lock the
 * code again or pass it new SMS messages.
 */
package com.normerio.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseMvpActivity
import com.normerio.been.CountryInfo
import com.normerio.been.LockVerificationVO
import com.normerio.been.VerifySmsListVO
import com.normerio.greendao.entry.MessageVO
import com.normerio.multiple.wephone.activity.LockNumberVerifyView
import com.normerio.mvpframework.presenter.VerificationCodePresenter
import com.normerio.utils.ResUtils
import contract3.LockView
import event.RefreshEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import strategy.VerifyStrategy

class VerifyAppHelperActivity<B : androidx.viewbinding.ViewBinding> : BaseMvpActivity<VerificationCodePresenter, B>(), LockView {

    /**
     * lateinit, so any use before onPreCreate assigns it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mStrategy: VerifyStrategy<B>

    companion object VerifyLauncher {
        // Puts the five values under the same keys that createPresenter reads back, then starts
        // this screen for a result with request code 254.
        fun start(
            activity: BaseActivity,
            code: String,
            app: String,
            number: String,
            numberType: Int,
            name: String
        ) {
            LogUtils.d(code, app, number, numberType, name)
            val intent = Intent(activity, VerifyAppHelperActivity::class.java)
            val bundle = Bundle()
            bundle.putString("-CODE_TAG-", code)
            bundle.putString("-APP_TAG-", app)
            bundle.putString("-NUMBER_TAG-", number)
            bundle.putString("-APP_NAME-", name);
            bundle.putInt("-NUMBER_TYPE_TAG-", numberType)
            intent.putExtras(bundle)
            activity.startActivityForResult(intent, 254)
        }
    }
    override fun setVerifying(isVerifying: Boolean) {
        mStrategy.setProgressVisible(isVerifying)
    }

    override fun onResumeRefresh() {
        super.onResumeRefresh()
        LogUtils.d("onRevive");
        // 重新加载界面的时候，重新锁号
        presenter?.lockVerificationCode(false)
    }

    override fun setSending(isSending: Boolean) {
        mStrategy.showSendCodeResult(isSending)
    }

    override fun requiresBundle() = true;

    override fun createBinding(layoutInflater: LayoutInflater): B {
        return mStrategy.createBinding(layoutInflater)
    }

    override fun onUnlocked() {
        mStrategy.showSubscribeDialog()
    }

    override fun showLockVerification(lockVerification: LockVerificationVO) {
        mStrategy.showLockVerification(lockVerification)
    }

    /**
     * Keys that are missing fall back to "" for strings and 0 for numberType. The presenter is
     * attached to this view here, before it is returned.
     */
    override fun createPresenter(): VerificationCodePresenter {
        // 从页面传输参数
        val bundle = getRequiredExtras()
        val mVerifyCode = bundle.getString("-CODE_TAG-", "");
        val appName = bundle.getString("-APP_TAG-", "");
        val number = bundle.getString("-NUMBER_TAG-", "");
        val numberType = bundle.getInt("-NUMBER_TYPE_TAG-", 0);
        val titleName = bundle.getString("-APP_NAME-", "");
        val verificationCodePresenter = VerificationCodePresenter(this, mVerifyCode, appName, number, numberType,titleName);
        verificationCodePresenter.attachView(this);
        return verificationCodePresenter;
    }

    override fun bindBackButton() {
        super.bindBackButton()
        mStrategy.bindListeners()
    }

    /**
     * A RefreshEvent posted on the bus takes the same relock path as onResumeRefresh, run on the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyEvent(event: RefreshEvent) {
        presenter?.lockVerificationCode(false)
    }
    
    /**
     * A MessageVO is delivered only while the activity is registered, from bindViews until
     * onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyNewMessageEvent(event: MessageVO) {
        presenter?.watchSmsPush(event)
    }

    override fun showVerifySmsList(verifySmsListVO: VerifySmsListVO) {
        mStrategy.showSmsList(verifySmsListVO)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A screen opened with request code 254 that returns result code 264 must put a
        // serializable CountryInfo under "CountryInfo" in its result.
        if (requestCode == 254) {
            if (resultCode == 264) {
                val countryInfo = data!!.getSerializableExtra("CountryInfo") as CountryInfo
                mStrategy.showCountryCode(countryInfo)
            }
        }
    }

    override fun onBackPressed() {
        // super is not called, so leaving the screen by back press is up to the strategy's
        // confirmExit.
        mStrategy.confirmExit()
    }

    override fun onDestroy() {
        // The presenter is told verification is done before the bus unregisters and the base
        // teardown runs.
        presenter?.markVerificationDone()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    @Suppress("UNCHECKED_CAST")
    override fun onPreCreate() {
        // Unchecked cast: the binding type the strategy builds must be the activity's B, or a
        // later use of the binding fails with a ClassCastException.
        mStrategy = LockNumberVerifyView(this@VerifyAppHelperActivity, presenter) as VerifyStrategy<B>
    }

    override fun bindViews() {
        super.bindViews();
        // The binding goes to the strategy before the title is set and before event delivery
        // starts.
        mStrategy.bindView(binding);
        // 设置标题名称
        titleBar?.text = ResUtils.getString(R.string.qc);
        EventBus.getDefault().register(this)
    }

}
