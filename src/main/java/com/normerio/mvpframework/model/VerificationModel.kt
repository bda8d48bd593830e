/*
 * Forwards verification calls to the application's domain object and returns its Observables. Only
 * the SMS list result is changed, with each message date reformatted before subscribers see it.
 */
package com.normerio.mvpframework.model

import com.normerio.been.LockVerificationVO
import com.normerio.been.VerificationVO
import com.normerio.been.VerifySmsListVO
import com.normerio.init.PingMeApplication
import com.normerio.utils.StringUtils as FormatUtils
import io.reactivex.Observable

class VerificationModel {
    fun getVerifySmsList(app :String, number: String): Observable<VerifySmsListVO> {
        // map rewrites each smsInfo date in place and passes the same VO on; an empty list passes
        // through unchanged.
        return PingMeApplication.mApp.domain.getVerifySmsList(app, number).map {
            it.smsList.forEach {smsInfo ->
                smsInfo.date = FormatUtils.helper.formatDate(smsInfo.date)
            }
            return@map it
        }
    }

    /**
     * All seven arguments are passed to the domain in the same order.
     */
    fun verifyLockCode(app: String, number: String, code: String, lastNumber: String, lastApp: String, needLog: Boolean, numberType: Int): Observable<LockVerificationVO> {
        return PingMeApplication.mApp.domain.verifyLockCode(app, number, code, lastNumber, lastApp,needLog, numberType)
    }

    fun sendVerificationText(from: String, to: String, text: String, app: String): Observable<VerificationVO> {
        return PingMeApplication.mApp.domain.sendVerificationText(from, to, text, app)
    }

    fun getVerificationRecord(app: String, number: String): Observable<VerificationVO> {
        return PingMeApplication.mApp.domain.getVerificationRecord(app, number)
    }
}
