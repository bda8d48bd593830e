package com.normerio.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.normerio.init.PingMeApplication
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import logging.Logger

/**
 * Has the server validate Google Play purchases and credit the balance. The outcome goes out as
 * the local broadcast RECHARGE_SUCCESS (with the GoogleRechargeVO as "result") or RECHARGE_FAIL.
 */
object ValidatePurchaseService {
    private const val RECHARGE_SUCCESS = "com.normerio.service.RECHARGE_SUCCESS"
    private const val RECHARGE_FAIL = "com.normerio.service.RECHARGE_FAIL"

    /** On each return to the foreground: purchases the store still holds unfinished are looked at again. */
    @JvmStatic
    fun validate(activity: Activity) {
        val manager = PurchaseManager.getInstance()
        if (manager.isReady) manager.queryPurchasesHistory()
    }

    @JvmStatic
    fun validate(
        context: Context, products: List<String>, orderId: String, originalJson: String,
        signature: String, purchaseToken: String, callpin: String
    ) {
        Logger.i("validate purchase $orderId")
        PingMeApplication.instance.domain
            .validateGooglePurchase(products.firstOrNull() ?: "", orderId, originalJson, signature, callpin)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ vo ->
                send(context, Intent(RECHARGE_SUCCESS).putExtra("result", vo))
            }, { e ->
                Logger.e(e)
                send(context, Intent(RECHARGE_FAIL))
            })
    }

    private fun send(context: Context, intent: Intent) {
        intent.`package` = context.packageName
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }
}
