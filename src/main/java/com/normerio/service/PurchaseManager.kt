/*
 * Connects to Google Play Billing, loads one-time product details, starts purchase flows and
 * consumes bought items before handing them to ValidatePurchaseService. Callers must run
 * initBillingClient before connect, because connect does nothing while no client exists. A
 * successful connection first reconciles purchases already on record and then fetches product
 * details, which are stored in list order for getSkuItem. Purchase updates and history results
 * both go through handlePurchase, which consumes the item, retries some failures with growing
 * delays and shows one dialog per pending order id. The dialog map, the retry counters and the
 * pending-order records in UserSettingsPrefs are shared by these paths.
 */
package com.normerio.service

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsResult
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.normerio.R
import com.normerio.greendao.manager.UserSettingsPrefs
import com.normerio.init.PingMeApplication
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.utils.ResUtils
import com.normerio.widget.BottomDialog
import com.normerio.widget.customDialogBuilder.CustomDialogBuilder
import logging.Logger
import kotlin.math.pow

@Suppress("DEPRECATION")
class PurchaseManager {

    /**
     * Stays null until initBillingClient runs, so every call made through it before then is
     * skipped.
     */
    private var billingClient: BillingClient? = null

    /**
     * Holds the dialogs shown for pending purchases, keyed by order id, so that a later consume or
     * history check can dismiss them. A dialog is stored only when the order id is not null.
     */
    private val dialogsByToken = mutableMapOf<String, BottomDialog>()
    /**
     * Counts the consume retries for each purchase. handlePurchase adds an entry at 0 if none
     * exists; the entry is removed when consumption succeeds or when the retries run out.
     */
    private val retryCounts = linkedMapOf<Purchase, Int>()
    /**
     * Bound to the main looper, so delayed retries run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Schedules another handlePurchase call with a delay of 2^tryCount seconds. Counts 1 to 5 give
     * delays of 2, 4, 8, 16 and 32 seconds; at count 6 the retry entry is dropped and nothing more
     * is scheduled.
     */
    private fun retryConsume(tryCount: Int, p: Purchase) {
        if (tryCount <= 5) {
            val delay = 2.0.pow(tryCount * 1.0) * 1000
            handler.postDelayed({
                handlePurchase(p)
            }, delay.toLong())

            // The RECHARGE_NO_SUCCESS broadcast is sent each time a retry is scheduled, not only
            // once.
            val rechargeFailIntent = Intent()
            rechargeFailIntent.action = "com.normerio.service.RECHARGE_NO_SUCCESS"
            rechargeFailIntent.`package` = PingMeApplication.mApp.packageName
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(PingMeApplication.mApp)
                .sendBroadcast(rechargeFailIntent)
        } else {
            retryCounts.remove(p)
        }
    }

    /**
     * Consumes a purchased item, or shows a dialog for a pending one. Any other state is ignored.
     * Calling it again for the same purchase keeps the existing retry count, so the count keeps
     * rising across retries.
     */
    private fun handlePurchase(purchase: Purchase) {
        if (!retryCounts.containsKey(purchase)) {
            retryCounts[purchase] = 0
        }
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            val consumeParams = com.android.billingclient.api.ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken).build()

            //记录待处理订单，供查询购买记录时补单
            if (purchase.orderId != null)
                // The pending record is written before the consume call starts, so the order can
                // still be found later if the consume result never arrives.
                UserSettingsPrefs.savePendingGooglePurchase(purchase.orderId!!)

            billingClient?.consumeAsync(consumeParams
            ) { billingResult: BillingResult, token: String ->
                //从待处理清单中去除该订单
                if (purchase.orderId != null)
                    // The record is removed for every response code, not only OK.
                    UserSettingsPrefs.removePendingGooglePurchase(purchase.orderId!!)

                Logger.debug ("billingResult.responseCode " + billingResult.responseCode)
                // Handle the response for this code
                when (billingResult.responseCode) {
                    BillingClient.BillingResponseCode.OK -> {
                        Logger.info("consumeAsync success token $token")

                        Logger.info("消耗成功")

                        // Dismisses and drops the pending-purchase dialog shown for this order.
                        if (dialogsByToken.containsKey(purchase.orderId)) {
                            dialogsByToken.remove(purchase.orderId)?.dismiss()
                        }

                        if (retryCounts.containsKey(purchase)) {
                            retryCounts.remove(purchase)
                        }

                        // The server-side check runs only after a successful consume, together
                        // with the current user's callpin.
                        ValidatePurchaseService.validate(
                            PingMeApplication.mApp,
                            purchase.products,
                            purchase.orderId!!,
                            purchase.originalJson,
                            purchase.signature,
                            purchase.purchaseToken,
                            PingMeApplication.mApp.userManager.queryUser().callpin
                        )
                    }
                    // Only these two codes lead to a retry. Every other failure is just logged.
                    BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE, BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                        //Wait some timed and consume later
                        if (retryCounts.containsKey(purchase)) {
                            // The count starts at 0, so the first retry runs with count 1 and
                            // waits 2000 ms.
                            val times = retryCounts[purchase]!! + 1
                            retryCounts[purchase] = times
                            this.retryConsume(times, purchase)
                        }
                    }

                    else -> {
                        Logger.warn("consumeAsync fail token " + billingResult.responseCode + " " + token)
                    }
                }
            }
        } else if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
            // Prevents a second dialog for an order whose dialog is still stored.
            if (!dialogsByToken.containsKey(purchase.orderId)) {

                // Built on the application context rather than an Activity.
                val dialog = CustomDialogBuilder(PingMeApplication.mApp).setIcon(ResUtils.defaultIcon)
                    .setTitle(ResUtils.getStringById(R.string.Bd))
                    .setMessage(ResUtils.getStringById(R.string.Sc)).setPositiveButton { dialogInterface: DialogInterface, i: Int ->
                        dialogInterface.dismiss()
                        // The button removes its own map entry, so a later PENDING update for this
                        // order can show a new dialog.
                        val token = purchase.orderId
                        dialogsByToken.remove(token)
                    }
                    .build()

                dialog.show()

                if (purchase.orderId != null) {
                    dialogsByToken[purchase.orderId!!] = dialog
                }
            }
        }
    }

    /**
     * Handles the result of startConnection. On OK it always queries existing purchases, even when
     * skuList is empty, and only then asks for details of the listed products as one-time
     * ("inapp") products. Other codes are only logged.
     */
    fun onSetupFinished(billingResult: BillingResult, skuList: List<String>) {
        Logger.debug("billingResult.responseCode " + billingResult.responseCode)
        Logger.verbose(FormatUtils.helper.toJson2(skuList))

        when(billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                queryPurchasesHistory()

                if(skuList.isEmpty()) {
                    return
                }

                val skuItemList: MutableList<QueryProductDetailsParams.Product> = ArrayList()

                //获取各SKU详细信息
                for (item in skuList) {

                    // Each product id becomes one query entry, in the order of skuList.
                    val builder = QueryProductDetailsParams.Product.newBuilder().setProductType("inapp").setProductId(item).build()
                    skuItemList.add(builder)
                }

                val queryRequest = QueryProductDetailsParams.newBuilder()
                    .setProductList(skuItemList)
                    .build()

                // The result goes to onSkuDetailsResponse, together with the original skuList so
                // the stored order follows it.
                billingClient?.queryProductDetailsAsync(queryRequest) { result, productDetailsResult ->
                    onSkuDetailsResponse(skuList, result, productDetailsResult)
                }
            }
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                Logger.info(billingResult.debugMessage)
            }
            else -> {
                Logger.info(billingResult.debugMessage)
            }
        }
    }

    val isReady: Boolean
        get() {
            // Reports false while no client has been created.
            return billingClient?.isReady ?: false
        }

    fun connect(skuList: List<String>) {
        Logger.info("connectToPlayBillingService")

        // The connection starts only when a client exists that is not yet ready and the list has
        // items. A null client or an empty list makes this call do nothing.
        if (billingClient?.isReady == false && skuList.isNotEmpty()) {
            billingClient?.startConnection(object : com.android.billingclient.api.BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    Logger.info("onBillingSetupFinished")
                    onSetupFinished(billingResult, skuList)
                }

                // A disconnect is only logged; reconnecting needs another call to connect.
                override fun onBillingServiceDisconnected() {
                    Logger.info("onBillingServiceDisconnected")
                }
            })
        }
    }

    @SuppressLint("CheckResult")
    fun initBillingClient() {
        // Creates the client only once. Purchase updates from any launched flow go to
        // onPurchasesUpdated with this instance.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(PingMeApplication.mApp).setListener { billingResult: BillingResult, purchases: List<Purchase>? ->
                onPurchasesUpdated(
                    this,
                    billingResult,
                    purchases
                )
            }
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build()
        }
    }

    /**
     * Returns null only when no product details have been loaded. Otherwise position indexes
     * straight into the list in skuList order.
     */
    fun getSkuItem(position: Int): ProductDetails? {
        if (!skuItems.isEmpty()) {
            return skuItems[position]
        }
        return null
    }

    /**
     * Gives a readable name for known response codes. For any other code it returns the debug
     * message instead.
     */
    private fun responseCodeToName(responseCode: Int, debugMessage: String): String {
        return when (responseCode) {
            BillingClient.BillingResponseCode.OK -> "OK"
            BillingClient.BillingResponseCode.USER_CANCELED -> "USER_CANCELED"
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> "SERVICE_UNAVAILABLE"
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> "BILLING_UNAVAILABLE"
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> "ITEM_UNAVAILABLE"
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> "DEVELOPER_ERROR"
            BillingClient.BillingResponseCode.ERROR -> "ERROR"
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> "ITEM_ALREADY_OWNED"
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> "ITEM_NOT_OWNED"
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> "SERVICE_DISCONNECTED"
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> "FEATURE_NOT_SUPPORTED"
            BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> "SERVICE_TIMEOUT"
            else -> debugMessage
        }
    }

    fun launchPurchaseFlow(activity: Activity, sku: ProductDetails) {

        // Builds a flow for one product; the account id field of the params is filled with the
        // helper's currentDate string.
        val flowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(sku).build()))
            .setObfuscatedAccountId(FormatUtils.helper.currentDate)
            .build()

        // With no client the flow is not launched, and no callback follows.
        billingClient?.let {
            it.launchBillingFlow(activity, flowParams)
        }
    }

    /**
     * Checks one purchase returned by queryPurchasesAsync. Purchased items that are not yet
     * acknowledged go through the normal consume path. Acknowledged items are checked against the
     * locally saved pending record.
     */
    private fun handlePurchaseHistory(purchase: Purchase) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {

                //如果正常返回1并且acknowledge状态假，补提交
                this.handlePurchase(purchase)
            }else{
				try{
					if(purchase.orderId != null){
						// Only the first seven characters of this UTC string are compared below.
						var realTimeDateStr:String = FormatUtils.helper.utcNowString

						var localTimeDataStr:String = UserSettingsPrefs.getPendingGooglePurchase(purchase.orderId!!)

						//本地待处理记录与当前UTC时间前缀一致时补做校验，否则只清除本地记录
						if( localTimeDataStr.isNotEmpty() && localTimeDataStr.length>10 && localTimeDataStr.substring(0,7) == realTimeDateStr.substring(0,7)){
							UserSettingsPrefs.removePendingGooglePurchase(purchase.orderId!!)

							if (dialogsByToken.containsKey(purchase.orderId)) {
								dialogsByToken.remove(purchase.orderId)?.dismiss()
							}
							if (retryCounts.containsKey(purchase)) {
								retryCounts.remove(purchase)
							}

							ValidatePurchaseService.validate(
								PingMeApplication.mApp,
								purchase.products,
								purchase.orderId!!,
								purchase.originalJson,
								purchase.signature,
								purchase.purchaseToken,
								PingMeApplication.mApp.userManager.queryUser().callpin
							)
						}else{
							UserSettingsPrefs.removePendingGooglePurchase(purchase.orderId!!)
						}
					}
				}catch( e: Exception){
					Logger.error("handlePurchaseHistory isAcknowledged but in loacal exception: " + e.message)
				}
			}
		}
    }

    /**
     * Asks the client for the user's one-time purchases and sends each one to
     * handlePurchaseHistory. It is called after a successful setup and after ITEM_ALREADY_OWNED.
     */
    internal fun queryPurchasesHistory() {
        Logger.info("queryPurchasesHistory")

        val params = com.android.billingclient.api.QueryPurchasesParams.newBuilder().setProductType("inapp").build()

        billingClient?.queryPurchasesAsync(params) { billingResult: BillingResult, purchaseList: List<Purchase> ->
            onPurchaseHistoryResponse(
                this,
                billingResult,
                purchaseList
            )
        }
    }

    companion object {

        /**
         * The JVM getter is renamed because a property named instance would otherwise produce a
         * getInstance getter that clashes with the function below.
         */
        @get:JvmName("instanceValue")
        val instance: PurchaseManager by lazy { PurchaseManager() }

        /** The shared instance under the name callers call it by. */
        fun getInstance(): PurchaseManager = instance

        /**
         * Kept in the companion, so all instances share one product list.
         */
        private var skuItems: MutableList<ProductDetails> = arrayListOf()

        private fun onPurchaseHistoryResponse(
            purchaseManager: PurchaseManager,
            bilRet: BillingResult, purchaseList: List<Purchase>
        ) {
            Logger.info(
                "queryPurchasesHistory size: " + purchaseList.size + " results:" + FormatUtils.helper.toJson2(
                    purchaseList
                ) + " "
            )
            LogUtils.i(purchaseList)
            // Purchases are handled one by one in the order the list gives them.
            for (purchase in purchaseList) {
                purchaseManager.handlePurchaseHistory(purchase)
            }
        }

        private fun onSkuDetailsResponse(skuList: List<String>, billResult: BillingResult, dataResult: QueryProductDetailsResult) {

            Logger.verbose(FormatUtils.helper.toJson2(billResult))
            Logger.verbose(FormatUtils.helper.toJson2(dataResult))

            // An OK code with an empty or null details list counts as a failure, and the previous
            // list is kept.
            if (billResult.responseCode == BillingClient.BillingResponseCode.OK && !dataResult.productDetailsList.isNullOrEmpty()) {
                // The list is cleared before refilling, so it is rebuilt on every successful
                // query.
                skuItems.clear()
                //按配置项列表顺序并入sku列表
                for (skuId in skuList) {
                    for (skuDetail in dataResult.productDetailsList) {

                        if (skuDetail.productId == skuId) {
                            skuItems.add(skuDetail)
                            break
                        }
                    }
                }
            } else {
                Logger.error("国内地区不支持google支付，需要翻墙")
            }
        }

        /**
         * Receives every purchase update from the billing flow. Each code other than OK and
         * USER_CANCELED is reported to the server with the purchases as JSON. The code then
         * decides whether purchases are consumed, a RECHARGE_FAIL broadcast is sent, or the
         * purchase history is queried again.
         */
        private fun onPurchasesUpdated(
            purchaseManager: PurchaseManager,
            billingResult: BillingResult,
            purchases: List<Purchase>?
        ) {
            val responseCode = billingResult.responseCode
            val debugMessage = billingResult.debugMessage
            val responseCodeStr = purchaseManager.responseCodeToName(responseCode, debugMessage)

            Logger.debug ("$responseCode: $responseCodeStr")

			// The crash report runs on the io scheduler; its success or failure is only logged.
			if(responseCode != BillingClient.BillingResponseCode.OK && responseCode != BillingClient.BillingResponseCode.USER_CANCELED){
				PingMeApplication.mApp
					.getDomain()
					.addCrashReport("onPurchasesUpdated responseCode $responseCodeStr purchases ${Gson().toJson(purchases)}")
					.subscribeOn(io.reactivex.schedulers.Schedulers.io())
					.subscribe({ LogUtils.v("addCrashReport success") }, { LogUtils.e(it) })
			}

            when {
                // An OK code with no purchases falls through to the final branch and is only
                // logged.
                responseCode == BillingClient.BillingResponseCode.OK && !purchases.isNullOrEmpty() -> {
                    Logger.info("Recharge OK")

                    for (purchase in purchases) {

                        purchaseManager.handlePurchase(purchase)
                    }
                }
                // Cancelling and a disconnected service both send the same RECHARGE_FAIL
                // broadcast.
                responseCode == BillingClient.BillingResponseCode.USER_CANCELED -> {
                    Logger.info("User pressed back or canceled a dialog")
                    //取消支付的统一提醒
                    val rechargeFailIntent = Intent()
                    rechargeFailIntent.action = "com.normerio.service.RECHARGE_FAIL"
                    rechargeFailIntent.`package` = PingMeApplication.mApp.packageName
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(PingMeApplication.mApp)
                        .sendBroadcast(rechargeFailIntent)
                }
                responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                    Logger.info("Service is disconnected")
                    val rechargeFailIntent = Intent()
                    rechargeFailIntent.action = "com.normerio.service.RECHARGE_FAIL"
                    rechargeFailIntent.`package` = PingMeApplication.mApp.packageName
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(PingMeApplication.mApp)
                        .sendBroadcast(rechargeFailIntent)
                }
                // Querying the history lets an owned item that was not yet consumed go through
                // handlePurchaseHistory, where it can be consumed.
                responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                    Logger.info("Failure to purchase since item is already owned")
                    purchaseManager.queryPurchasesHistory()
                }
                else -> {
                    Logger.info("order is not success: $responseCode")
                }
            }
        }
    }
}
