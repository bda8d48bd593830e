/*
 * Model for sign-up verification that forwards each request unchanged to the application's domain
 * object: a pre-request by telephone code, then an email or a phone verification request. Each
 * method returns the domain's Observable as is.
 */
package com.normerio.mvpframework.model

import com.normerio.been.PreRequestToVerifyVO
import com.normerio.been.RequestToVerifyVO
import contract3.ConfigView
import com.normerio.init.PingMeApplication
import io.reactivex.Observable

class RegistrationModel : ConfigView {


    fun getPreRequest(telCode: String): Observable<PreRequestToVerifyVO> =
            PingMeApplication.mApp.domain.preRequestToVerify(telCode)

    fun requestEmailVerification(email: String): Observable<RequestToVerifyVO> =
            PingMeApplication.mApp.domain.requestToVerifyByEmail(email)

    fun requestPhoneVerification(method: Int, teleCode: String, phone: String): Observable<RequestToVerifyVO> =
            PingMeApplication.mApp.domain.requestToVerify(method, teleCode, phone)
}
