/*
 * Wraps the application's domain calls for call, payment, SMS and subscription history, each
 * returning an RxJava Observable taken from the domain object on the PingMeApplication singleton.
 * Most methods pass the domain stream through untouched. The call list and subscription list
 * instead go through a map step that rewrites phone fields in place and then emits the same
 * object. The last two methods only delegate to getSubscriptionList and getSubscribe.
 */
package com.normerio.mvpframework.model

import com.normerio.R
import com.normerio.been.CallListVO
import com.normerio.been.NormalSmsListVO
import com.normerio.been.PaymentListVO
import com.normerio.been.SubscribeVO
import com.normerio.been.SubscriptionVO
import com.normerio.been.VerificationVO
import com.normerio.init.PingMeApplication
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.utils.ResUtils
import io.reactivex.Observable
import common.CharUtils

class BillingRepository {
    /**
     * Forwards the number to the domain's requestVerificationCode and returns that stream; no list
     * state is kept here.
     */
    fun addToBlacklist(phoneNumber: String): Observable<VerificationVO> {
        return PingMeApplication.getInstance().domain.requestVerificationCode(phoneNumber)
    }

    /**
     * Forwards the number to the domain's requestVerificationCall and returns that stream as is.
     */
    fun removeFromBlacklist(phoneNumber: String): Observable<VerificationVO> {
        return PingMeApplication.getInstance().domain.requestVerificationCall(phoneNumber)
    }

    fun getCallList(date: String, pageNo: Int): Observable<CallListVO> {
        return PingMeApplication.getInstance()
                .domain
                .getCallList(date, pageNo)
                .map { callListVO ->
                    for (call in callListVO.callList) {
                        // Destination numbers get a leading plus when it is missing, e.g. 4412
                        // becomes +4412, while +4412 is left alone.
                        if (!call.destNum.startsWith("+")) {
                            call.destNum = "+" + call.destNum
                        }
                        // A blank or null caller is replaced by the string resource n. Values
                        // CharUtils flags as non-phone numbers stay as they are. Anything else
                        // gets the same plus prefix as destNum.
                        if (FormatUtils.getInstance().isBlankOrNull(call.srcNum)) {
                            call.srcNum = ResUtils.getInstance().getResString(R.string.n)
                        } else if (CharUtils.isNonPhoneNumber(call.srcNum)) {
                            call.srcNum = call.srcNum
                        } else {
                            if (!call.srcNum.startsWith("+")) {
                                call.srcNum = "+" + call.srcNum
                            } else {
                                call.srcNum = call.srcNum
                            }
                        }
                    }
                    // The same CallListVO is emitted, with its entries changed in place.
                    callListVO
                }
    }

    fun getPaymentList(date: String, pageNo: Int): Observable<PaymentListVO> {
        return PingMeApplication.getInstance().domain.getPaymentList(date, pageNo)
    }

    fun getNormalSmsList(date: String, pageNO: Int): Observable<NormalSmsListVO> {
        return PingMeApplication.getInstance().domain.getNormalSmsList(date, pageNO)
    }

    fun getSubscriptionList(date: String, pageNo: Int): Observable<SubscriptionVO> {
        return PingMeApplication.getInstance().domain.getSubscriptionList(date, pageNo).map { subscriptionVO ->
            for (subscription in subscriptionVO.list) {
                // Each telCode is made to start with a plus, e.g. 1 becomes +1. Entries are
                // changed in place and the same VO is emitted.
                if (!subscription.telCode.startsWith("+")) {
                    subscription.telCode = "+" + subscription.telCode
                }
            }
            subscriptionVO
        }
    }

    fun getSubscribe(historyId: String, date: String, fullPhone: String, telCode: String): Observable<SubscribeVO> {
        return PingMeApplication.getInstance().domain.getSubscribe(historyId, date, fullPhone, telCode)
    }

    // The names the subscription history presenter calls.

    fun loadSubscriptions(date: String, pageNo: Int): Observable<SubscriptionVO> = getSubscriptionList(date, pageNo)

    fun subscribeMelteRex(historyId: String, date: String, fullPhone: String, telCode: String): Observable<SubscribeVO> =
            getSubscribe(historyId, date, fullPhone, telCode)
}
