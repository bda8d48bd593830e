/*
 * Runs a recharge screen: it refreshes the balance, loads payment methods and starts a Google Play
 * purchase. purchaseProduct first asks PaymentRepository to create an order, and only that order's
 * success callback passes the ProductDetails to PurchaseManager. The purchase outcome comes back
 * later as a local broadcast, and stateReceiver turns it into view updates and a success dialog.
 * Every request here calls dismissLoading before it starts, and each of its callbacks calls
 * showLoading. registerRechargeReceiver must run before any outcome can arrive.
 */
package com.normerio.mvpframework.presenter

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.android.billingclient.api.ProductDetails
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BasePresenter
import com.normerio.been.GoogleRechargeVO
import com.normerio.been.OrderIDVO
import com.normerio.been.PaymentMethodsVO
import com.normerio.mvpframework.model.PaymentRepository
import com.normerio.service.PurchaseManager
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.utils.ResUtils
import com.normerio.widget.customDialogBuilder.CommonDialogBuilder
import com.normerio.widget.customDialogBuilder.CustomDialogBuilder
import contract3.RechargeView
import androidx.localbroadcastmanager.content.LocalBroadcastManager

@SuppressLint("CheckResult")
class PingMeRechargePresenter(activity: BaseActivity):BasePresenter<RechargeView>(activity) {

    /**
     * One repository per presenter serves order creation, the balance text and the payment
     * methods.
     */
    private val rechargeModel = PaymentRepository()

    /**
     * 购买产品,获取订单id
     */
    fun purchaseProduct(pos:Int):Boolean{
        //查询是否是Sku
        val sku = PurchaseManager.getInstance().getSkuItem(pos)
        // Both values come from the PurchaseManager singleton. For example, a pos with no SKU
        // returns null, so the dialog below shows, false is returned and no order is created.
        val rechargeService = PurchaseManager.getInstance().isReady
        if (!rechargeService || sku == null){
            CustomDialogBuilder(activity)
                    .setIcon(ResUtils.getDefaultIcon())
                    .setMessage(R.string.purchase_unavailable)
                    .setPositiveButton(null)
                    .build().show()
            // False tells the caller that no purchase started; this path does not check whether
            // the view is attached.
            return false
        }

        getView()?.dismissLoading()

        // The order request must succeed first, so a failed order never reaches
        // launchPurchaseFlow.
        activity.subscribeWithAutoReset("ifAllowPurchase",
                rechargeModel.createOrder(sku.productId),
                { acceptOrderId(sku,it) },
                { onOrderIdError(it) },
                true)

        // True only means the order request was sent; the payment result arrives later by
        // broadcast.
        return true
    }

    private fun acceptOrderId(sku: ProductDetails, idvo: OrderIDVO) {
        getView()?.showLoading()
        PurchaseManager.getInstance().launchPurchaseFlow(activity, sku)
    }

    private fun onOrderIdError(e: Throwable) {
        getView()?.showLoading()
        getView()?.onError(e)
    }

    /**
     * 注册广播监听
     */
    fun registerRechargeReceiver(){
        // The receiver's when branches cover exactly these three actions, so a new action needs an
        // entry here and a branch there.
        val intentFilter = IntentFilter().apply {
            addAction("com.normerio.service.RECHARGE_SUCCESS")
            addAction("com.normerio.service.RECHARGE_NO_SUCCESS")
            addAction("com.normerio.service.RECHARGE_FAIL")
        }

        LocalBroadcastManager.getInstance(activity).registerReceiver(stateReceiver,intentFilter)
    }

    /**
     * 反注册
     */
    fun unregisterRechargeReceiver(){
        try {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(stateReceiver)
        }catch (e:Throwable){
            // Any Throwable from unregistering is passed to LogUtils and swallowed, so it never reaches
            // the caller.
            LogUtils.d(e.message)
        }
    }

    /**
     * 刷新余额
     */
    fun checkBalance() {
        if (!isViewAttached()) return
        getView()?.dismissLoading()


        // The balance text from the repository goes to showPaymentResult.
        activity.subscribeKeyed("checkBalance", rechargeModel.getPriceText(),
                { acceptCheckBalance(it) }, { onCheckBalanceError(it) })

    }

    fun loadPaymentMethods() {
        if (!isViewAttached()) return
        getView()?.dismissLoading()

        activity.subscribeKeyed("getPaymentMethods", rechargeModel.getPaymentMethods(),
                { acceptPaymentMethods(it) }, { onPaymentMethodsError(it) })
    }

    private fun acceptCheckBalance(t: String) {
        getView()?.apply {
            showLoading()
            showPaymentResult(t)
        }
    }

    /**
     * Unlike the other error paths here, a failed balance refresh is only logged and is not passed
     * to onError.
     */
    private fun onCheckBalanceError(e: Throwable) {
        getView()?.showLoading()
        LogUtils.e(e)
    }

    private fun acceptPaymentMethods(t: PaymentMethodsVO) {
        getView()?.apply {
            showLoading()
            showPaymentMethods(t.paymentMethods)
        }
    }

    private fun onPaymentMethodsError(e: Throwable) {
        getView()?.showLoading()
        getView()?.onError(e)
    }

    /**
     * Built once with the presenter, so register and unregister pass the same instance, which
     * LocalBroadcastManager needs in order to remove it.
     */
    private val stateReceiver = object :BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (!isViewAttached()) return
            // The filter admits only the three registered actions, so action is non-null here.
            // NO_SUCCESS and FAIL both only call showLoading.
            when(intent.action!!){
                "com.normerio.service.RECHARGE_NO_SUCCESS" -> {
                    //关闭支付loading圈
                    getView()?.showLoading()
                }
                "com.normerio.service.RECHARGE_SUCCESS" -> {
                    //关闭支付loading圈,显示充值结果dialog
                    getView()?.showLoading()
                    // A RECHARGE_SUCCESS broadcast must carry a GoogleRechargeVO under "result",
                    // or the !! throws inside onReceive.
                    val extra: GoogleRechargeVO = intent.getParcelableExtra("result")!!
                    getView()?.showGoogleRecharge(extra)
                    // 充值成功提示框
                    val content = String.format(
                        ResUtils.getStringById(R.string.pingme_recharge_success_message),
                        extra.amount,
                        extra.gift,
                        FormatUtils.formatAmount(extra.aftercredit)
                    )
                    // The placeholders are filled in order with amount, gift and aftercredit
                    // formatted by FormatUtils.formatAmount.
                    CommonDialogBuilder(activity).setTitle(ResUtils.getStringById(R.string.recharge_success_title))
                        .setMessage(content)
                        .setConfirmButton { dialog, which ->
                           dialog.dismiss()
                        }.buildDialog().show()
                }
                "com.normerio.service.RECHARGE_FAIL" -> {
                    //关闭支付loading圈
                    getView()?.showLoading()
                }
            }
        }
    }
}
