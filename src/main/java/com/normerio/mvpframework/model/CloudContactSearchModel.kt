/*
 * Searches stored cloud contacts by a key and resets the cloud-contact DAO manager before each
 * query. Both the reset and the search run only when the returned Observable is subscribed.
 */
package com.normerio.mvpframework.model

import com.normerio.greendao.entry.CloudContact
import com.normerio.init.PingMeApplication
import io.reactivex.Observable

class CloudContactSearchModel {

    fun searchCloudContacts(searchKey: String): Observable<List<CloudContact>> {
        return Observable.create {
            PingMeApplication.instance.cloudContactDaoManager.reset()
            val contacts = PingMeApplication.instance.cloudContactDaoManager.search(searchKey)
            it.onNext(contacts)
            it.onComplete()
        }
    }

}
