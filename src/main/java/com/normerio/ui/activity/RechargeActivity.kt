/*
 * Hosts the recharge screen by delegating its layout and most UI work to a RechargeStrategy,
 * created in onPreCreate as a RechargePage, while the activity passes presenter callbacks on to
 * it. On each resume it shows the stored balance, then asks the presenter to check the balance and
 * load the product list. When products arrive, it registers the recharge receiver and connects the
 * billing client with their ids. The static start opens the screen only for a logged-in user and
 * passes the caller tag in the bundle.
 */
package com.normerio.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import com.blankj.utilcode.util.LogUtils
import com.normerio.base.BaseActivity
import com.normerio.base.BaseMvpActivity
import com.normerio.been.GoogleRechargeVO
import com.normerio.been.PaymentMethod
import com.normerio.been.Prodlist
import com.normerio.init.PingMeApplication
import com.normerio.multiple.wephone.activity.RechargePage
import com.normerio.mvpframework.presenter.RechargePresenter
import com.normerio.service.PurchaseManager
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.widget.RegisterPromptDialog
import contract3.RechargeView
import strategy.RechargeStrategy
import androidx.viewbinding.ViewBinding

@SuppressLint("SetTextI18n")
class RechargeActivity<B: ViewBinding> : BaseMvpActivity<RechargePresenter, B>(), RechargeView {
    private lateinit var strategy: RechargeStrategy<B>

    override fun onResumeRefresh() {
        super.onResumeRefresh()
        val userEntity = PingMeApplication.mApp.userSessionManager.queryUser()
        val twoBalance = userEntity.balance2
        strategy.setBalance(FormatUtils.formatDollarAmount(FormatUtils.formatStringFourDecimal(twoBalance)))//余额
        presenter?.checkBalance()
        strategy.refresh()
        presenter?.loadGoogleProdList()
    }

    override fun requiresBundle(): Boolean {
        return true
    }

    override fun createBinding(layoutInflater: LayoutInflater): B {
        // Depends on strategy, which is lateinit and set in onPreCreate; if this ran first, the
        // access would throw UninitializedPropertyAccessException.
        return strategy.createBinding(layoutInflater) as B
    }

    override fun showPaymentResult(result: String) {
        LogUtils.d("查询电话余额成功 $result")
        val user = PingMeApplication.mApp.userSessionManager.queryUser()
        // The balance is read again from the session user rather than from result, and it goes
        // through four-decimal and then dollar formatting before display.
        strategy.setBalance(FormatUtils.formatDollarAmount(FormatUtils.formatStringFourDecimal(user.balance2)))//余额
    }

    override fun showPaymentMethods(list: List<PaymentMethod>) {

    }

    override fun showProducts(result: List<Prodlist>) {
        LogUtils.i(result)
        val productIdList = mutableListOf<String>()
        result.forEach {
            productIdList.add(it.pid)
        }
        presenter?.registerRechargeReceiver()
        PurchaseManager.getInstance().initBillingClient()
        // Each product's pid goes into the id list passed to the billing connection, in the order
        // of result.
        PurchaseManager.getInstance().connect(productIdList)
        strategy.showProducts(result)
    }

    override fun handleError(throwable: Throwable, returnCode: Int, message: String) {
        LogUtils.e(throwable)
    }

    override fun onPostCreated() {
        strategy.onPostCreated()
    }

    override fun showGoogleRecharge(result: GoogleRechargeVO) {
        strategy.showGoogleRecharge(result)
    }

    override fun createPresenter(): RechargePresenter {
        val p = RechargePresenter(this)
        p.attachView(this)
        return p
    }

    override fun setSize(width: Float, height: Float) {
        strategy.setSize(width, height)
    }

    override fun bindBackButton() {
        super.bindBackButton()
        strategy.bindBackButton()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 254 is the same request code that start uses for this activity.
        if (requestCode == 254) {
            // 重新加载余额
            presenter?.checkBalance()
        }
    }

    override fun onBackPressed() {
        // The receiver registered in showProducts is released here, before the activity finishes.
        presenter?.unregisterRechargeReceiver()
        super.onBackPressed()
    }

    override fun onPreCreate() {
        super.onPreCreate()
        strategy = RechargePage(this, presenter) as RechargeStrategy<B>
    }

    override fun bindViews() {
        super.bindViews()
        strategy.bindViews(mBinding)
    }

    companion object Launcher {
        fun launch(activity: BaseActivity, from: String) = start(activity, from)


        fun start(activity: BaseActivity, from: String) {
            // Without a login no activity is started, and the register prompt is shown instead.
            if (!PingMeApplication.mApp.userSessionManager.isLogin()) {
                RegisterPromptDialog(activity, from).showDialog()
                return
            }
            val intent = Intent(activity, RechargeActivity::class.java)
            val b = Bundle()
            b.putString("-From-", from)
            intent.putExtras(b)
            activity.startActivityForResult(intent, 254)
        }
    }
}
