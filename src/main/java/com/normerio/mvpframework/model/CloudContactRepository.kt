/*
 * Forwards contact uploads and cloud-contact fetches to the application's domain object and
 * returns its Observables unchanged.
 */
package com.normerio.mvpframework.model

import com.coorchice.library.utils.LogUtils
import com.normerio.been.CloudContactList
import com.normerio.been.VerificationVO
import com.normerio.init.PingMeApplication
import io.reactivex.Observable

class CloudContactRepository {
    fun uploadContacts(addressBook: String, id: String): Observable<VerificationVO> {
        return PingMeApplication.instance.domain.uploadContacts(addressBook, id)
    }

    fun getCloudContacts(sinceTime: String, startTime: String): Observable<CloudContactList> {
        // The log line runs when the method is called, not when the returned Observable is
        // subscribed.
        LogUtils.i("===========sinceTime " + sinceTime)
        return PingMeApplication.instance.domain.getCloudContacts(sinceTime, startTime)


    }
}
