/*
 * Forwards a rate query for a called number and a tariff id to the application's domain object.
 */
package com.normerio.mvpframework.model

import com.normerio.been.QRatesVO
import com.normerio.init.PingMeApplication
import io.reactivex.Observable

class QRatesRepository {
    fun getQRates(toCall: String, tariffId: String): Observable<QRatesVO> {
        return PingMeApplication.instance.domain.getQRates(toCall, tariffId)
    }
}
