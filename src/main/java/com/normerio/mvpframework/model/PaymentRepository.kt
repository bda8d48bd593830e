/*
 * Payment data comes from the shared domain client, except the cached product list, which is read
 * from the stored handshake record. Prices are turned into text, and product lists are taken from
 * handshake responses.
 */
package com.normerio.mvpframework.model

import com.normerio.been.OrderIDVO
import com.normerio.been.PaymentMethodsVO
import com.normerio.been.Prodlist
import com.normerio.init.PingMeApplication
import com.normerio.utils.StringUtils as FormatUtils
import io.reactivex.Observable

class PaymentRepository {
    fun getPriceText(): Observable<String> {
        return PingMeApplication.mApp.domain.getPrice().map {
            // Each emitted price value is turned into the string that formatFloat4 returns.
            FormatUtils.formatFloat4(it)
        }
    }

    fun getPaymentMethods(): Observable<PaymentMethodsVO> {
        return PingMeApplication.mApp.domain.getPaymentMethods()
    }

    fun getProductList(): Observable<List<Prodlist>> {
        return PingMeApplication.mApp.domain.getHandShaking()
            .map { it.prodlist }

    }

    fun createOrder(sku: String): Observable<OrderIDVO> {
        return PingMeApplication.mApp.domain.createOrder(sku)
    }

    fun getCachedProductList(): Observable<List<Prodlist>> {
        // The cache read runs again on every subscription, emits one list and then completes.
        return Observable.create {
            it.onNext(PingMeApplication.mApp.cacheDaoManager.getHandShaking().prodlist)
            it.onComplete()
        }
    }
}
