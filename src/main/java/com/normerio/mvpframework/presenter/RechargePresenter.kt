/*
 * Runs a product-based recharge screen: it loads the cached product list, starts purchases and
 * reacts to purchase broadcasts. It also reports a View's measured size to the view. A purchase
 * first creates an order through PaymentRepository, and that order's success hands the
 * ProductDetails to PurchaseManager. The outcome returns as a local broadcast to stateReceiver. On
 * success and no-success broadcasts, the receiver also refetches products when the shared config's
 * needRefreshProdList is set.
 */
package com.normerio.mvpframework.presenter

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.view.Choreographer
import android.view.View
import com.android.billingclient.api.ProductDetails
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BasePresenter
import com.normerio.been.GoogleRechargeVO
import com.normerio.been.OrderIDVO
import com.normerio.been.Prodlist
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.model.PaymentRepository
import com.normerio.service.PurchaseManager
import com.normerio.utils.DeepLinkHelper as AppConfig
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.utils.ResUtils
import com.normerio.widget.customDialogBuilder.CommonDialogBuilder
import com.normerio.widget.customDialogBuilder.CustomDialogBuilder
import contract3.RechargeView
import exception.ApiException
import androidx.localbroadcastmanager.content.LocalBroadcastManager

@SuppressLint("CheckResult")
class RechargePresenter (activity: BaseActivity):BasePresenter<RechargeView>(activity) {

    private val rechargeModel = PaymentRepository()

    /**
     * 获取View尺寸,未测量完成时等下一帧再取
     */
    fun reportViewSize(view: View) {
        // This check also runs on every retry, so frame callbacks stop once the view detaches.
        if (!isViewAttached()) return
        // A zero in either dimension means the view is not measured yet. For example, 0×120 posts
        // a frame callback that calls this method again next frame, and this repeats until both
        // are non-zero.
        if (view.measuredWidth == 0 || view.measuredHeight == 0) {
            Choreographer.getInstance().postFrameCallback { frameTimeNanos ->
                onMeasureFrame(view, frameTimeNanos) }
        } else
            getView()?.setSize(view.measuredWidth.toFloat(), view.measuredHeight.toFloat())
    }

    /**
     * 加载google商品列表
     */
    fun loadGoogleProdList() {
        if (!isViewAttached()) return
        getView()?.dismissLoading()

        // Uses the cached list; the refresh inside stateReceiver calls getProductList instead.
        activity.subscribeKeyed("onGetGoogleProdList", rechargeModel.getCachedProductList(),
                {acceptGoogleProdList(it)},{ onGoogleProdListError(it) })
    }

    private fun onMeasureFrame(view: View, frameTimeNanos: Long) {
        reportViewSize(view)
    }

    private fun acceptGoogleProdList(googleProdList: List<Prodlist>) {
        getView()?.apply {
            showLoading()
            showProducts(googleProdList)
        }
    }

    private fun onGoogleProdListError(e: Throwable) {
        getView()?.apply {
            showLoading()
            onError(e)
        }
    }

    /**
     * 购买产品,获取订单id
     */
    fun purchaseProduct(pos:Int):Boolean{
        //查询是否是Sku
        val sku = PurchaseManager.getInstance().getSkuItem(pos)
        val rechargeService = PurchaseManager.getInstance().isReady
        // A purchase needs both a ready PurchaseManager and an SKU at pos. If either is missing,
        // the unavailable dialog shows and false is returned with no order request.
        if (!rechargeService || sku == null){
            CustomDialogBuilder(activity)
                    .setIcon(ResUtils.getDefaultIcon())
                    .setMessage(R.string.purchase_unavailable)
                    .setPositiveButton(null)
                    .build().show()
            return false
        }

        getView()?.dismissLoading()

        // The billing flow starts only from the order's success callback. True below means only
        // that the request was sent.
        activity.subscribeWithAutoReset("ifAllowPurchase",
                rechargeModel.createOrder(sku.productId),
                { acceptOrderId(sku,it) },
                { onOrderIdError(it) },
                true)

        return true
    }
    /**
     * Runs after the server returns an order id; it calls showLoading and then passes activity and
     * sku to launchPurchaseFlow.
     */
    private fun acceptOrderId(sku:ProductDetails, idvo: OrderIDVO) {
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
        // These must match the three actions handled in stateReceiver's when branches.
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
            // Any Throwable from unregistering is logged here and is not rethrown to the caller.
            LogUtils.e(e)
        }
    }

    /**
     * 刷新余额
     */
    fun checkBalance() {
        if (!isViewAttached()) return
        getView()?.dismissLoading()


        activity.subscribeKeyed("checkBalance", rechargeModel.getPriceText(),
                { acceptCheckBalance(it) }, { onCheckBalanceError(it) })

    }

    private fun acceptCheckBalance(t: String) {
        getView()?.apply {
            showLoading()
            showPaymentResult(t)
        }
    }

    private fun onCheckBalanceError(e: Throwable) {
        getView()?.apply {
            showLoading()
            onError(e)
        }
    }

    /**
     * Built with the presenter, so register and unregister pass the same instance. Its private
     * helpers are reachable only from onReceive.
     */
    private val stateReceiver = object :BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (!isViewAttached()) return
            // Action is non-null because the filter admits only the three listed actions.
            when(intent.action!!){
                "com.normerio.service.RECHARGE_NO_SUCCESS" -> {
                    //关闭支付loading圈
                    getView()?.showLoading()

                    //需要时刷新商品列表
                    val shared = PingMeApplication.getInstance().cacheDaoManager.getSharedConfig()
                    // The config is read again on each broadcast. When the flag is set, the
                    // product list is fetched anew.
                    if (shared.needRefreshProdList){
                        refreshProdList()
                    }
                }
                "com.normerio.service.RECHARGE_SUCCESS" -> {
                    //关闭支付loading圈,显示充值结果dialog

                    getView()?.showLoading()

                    //需要时刷新商品列表
                    val shared = PingMeApplication.getInstance().cacheDaoManager.getSharedConfig()
                    if (shared.needRefreshProdList){
                        refreshProdList()
                    }

                    // The extra is required under "result", or !! throws, and by then the product
                    // refresh has already been requested.
                    val extra: GoogleRechargeVO = intent.getParcelableExtra("result")!!
                    getView()?.showGoogleRecharge(extra)

                    // 充值成功提示框
                    val content = String.format(
                        ResUtils.getStringById(R.string.recharge_success_message),
                        extra.amount,
                        extra.gift,
                        FormatUtils.formatAmount(extra.aftercredit)
                    )
                    // Placeholders take amount, gift and the formatted aftercredit in order, and
                    // the confirm button only dismisses the dialog.
                    CommonDialogBuilder(activity).setTitle(ResUtils.getStringById(R.string.recharge_success_title))
                        .setMessage(content)
                        .setConfirmButton { dialog, which ->
                            dismissDialog(dialog,which)
                        }
                        .buildDialog()
                        .show()
                }
                "com.normerio.service.RECHARGE_FAIL" -> {
                    //关闭支付loading圈

                    getView()?.showLoading()
                }
            }
        }

        //关闭dialog
        private fun dismissDialog(di: DialogInterface, which: Int) {
            di.dismiss()
        }

        //刷新商品列表
        private fun refreshProdList(){
            // Fetches through getProductList under the key "reHandShaking", not from the cache.
            activity.subscribeKeyed("reHandShaking", rechargeModel.getProductList(),
                    { acceptRefreshedProdList(it) },
                    { onRefreshProdListError(it) })
        }

        // Only replaces the products; the branch that started the refresh has already called
        // showLoading.
        private fun acceptRefreshedProdList(t: List<Prodlist>) {
            getView()?.apply {
                showProducts(t)
            }
        }

        private fun onRefreshProdListError(e: Throwable) {
            getView()?.onError(e)
            // Every failure goes to onError, and an ApiException also opens
            // AppConfig.showNewMessageDialog.
            if (e is ApiException) {
                AppConfig.showNewMessageDialog(activity, e)
            }
        }
    }
}
