/*
 * Returns the result of an account-status response when retcode is 0, and otherwise always throws.
 * Certain codes throw a specialised exception holding the result when the result has the matching
 * type, and a plain ErrorStatusException otherwise. Every other nonzero code throws
 * ErrorStatusException carrying the result's status fields.
 */
package com.normerio.network

import android.text.TextUtils
import com.normerio.base.AccountStatus
import com.normerio.base.BaseObjectBean
import com.normerio.been.QRatesVO
import com.normerio.been.RequestToVerifyVO
import com.normerio.been.SubscribeVO
import exception.ErrorStatusException
import exception.QRatesException
import exception.ResultException
import exception.SubscribeResultException

 object ResponseErrorMapper : io.reactivex.functions.Function<BaseObjectBean<AccountStatus>, AccountStatus> {
    override fun apply(t: BaseObjectBean<AccountStatus>): AccountStatus {
        val retcode = t.retcode
        val retmsg = t.retmsg
        val result = t.result
        val rettitle =t.rettitle
        // For example, 300007 with a QRatesVO result throws QRatesException, while 300007 with any
        // other result throws ErrorStatusException.
        if (retcode == 300007 || retcode == 300008) {
            if (result is QRatesVO) {
                throw QRatesException(retmsg, retcode, result)
            } else {
                throw ErrorStatusException(retmsg, retcode, rettitle)
            }
        } else if (retcode == 100023) {
            if (result is SubscribeVO) {
                throw SubscribeResultException(retmsg, retcode, result)
            } else {
                throw ErrorStatusException(retmsg, retcode, rettitle)
            }
        } else if (retcode == 100020 || retcode == 300004) {
            // This case also needs a non-empty url; a null or empty url gives
            // ErrorStatusException.
            if (result is RequestToVerifyVO && !TextUtils.isEmpty(result.url)) {
                throw ResultException(retmsg, retcode, result)
            } else {
                throw ErrorStatusException(retmsg, retcode, rettitle)
            }
        } else if (retcode != 0) {
            val errorStatus =ErrorStatusException(retmsg, retcode, rettitle)
            // Status fields are copied only when a result exists, and code 300030 also sets arg to
            // the result's link.
            if (t.result != null) {
                errorStatus.kycStatus = t.result.kycStatus
                errorStatus.useCaseStatus = t.result.useCaseStatus
                errorStatus.profileStatus = t.result.profileStatus
                if (retcode == 300030) {
                    errorStatus.arg = t.result.link
                }
            }
            throw errorStatus
        }
        return result
    }
}
