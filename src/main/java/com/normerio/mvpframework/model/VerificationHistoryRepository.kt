/*
 * Exposes the domain's verification-phone listing and subscribe-history calls as RxJava
 * Observables, taken from the PingMeApplication singleton's domain; loadMonth and reSubscribe only
 * delegate to them.
 */
package com.normerio.mvpframework.model

import com.normerio.been.SubscribeVO
import com.normerio.been.VerificationPhoneVO
import com.normerio.init.PingMeApplication
import io.reactivex.Observable

class VerificationHistoryRepository {

    /**
     * Passes ym and nextPage straight through; this class keeps no paging state.
     */
    fun getVerificationPhones(ym: String, nextPage: String): Observable<VerificationPhoneVO> {
        return PingMeApplication
                .getInstance()
                .domain
                .getVerificationPhones(ym, nextPage)
    }


    fun getSubscribeHistory(historyId: String, date: String): Observable<SubscribeVO> {
        return PingMeApplication.getInstance().domain.getSubscribeHistory(historyId, date)
    }

    // The names the verification history presenter (ModelPresenter subclasses) calls.

    fun loadMonth(ym: String, nextPage: String): Observable<VerificationPhoneVO> = getVerificationPhones(ym, nextPage)

    /**
     * Delegates to getSubscribeHistory, not to a subscribe call.
     */
    fun reSubscribe(historyId: String, date: String): Observable<SubscribeVO> = getSubscribeHistory(historyId, date)
}
