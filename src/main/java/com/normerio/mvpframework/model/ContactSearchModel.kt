/*
 * Filters contact lists in memory and loads contact sessions, each result wrapped in an observable
 * that emits one list and completes. Both search methods use the same match rule: a contact is
 * kept when its name or phone contains the query. Failing that, it is kept when its
 * multiContactList contains a ContactSubVO equal to a probe whose phone is the query. Results keep
 * the input order and hold the same ContactVO objects as the input.
 */
package com.normerio.mvpframework.model

import com.coorchice.library.utils.LogUtils
import com.normerio.greendao.entry.ContactSession
import com.normerio.greendao.entry.ContactSubVO
import com.normerio.greendao.entry.ContactVO
import com.normerio.init.PingMeApplication
import com.normerio.utils.ThreadUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import java.util.ArrayList
import java.util.LinkedHashMap

class ContactSearchModel {

    fun getSessions(): Observable<List<ContactSession>> {
        return Observable.create { it: ObservableEmitter<List<ContactSession>> ->
            it.onNext(PingMeApplication.instance.contactManager.loadSessions())
            it.onComplete()
        }
    }


    fun searchContacts(q: String, list: List<ContactVO>): Observable<List<ContactVO>> {
        return Observable.create { it: ObservableEmitter<List<ContactVO>> ->
            LogUtils.i("======== isMainThread ${ThreadUtils.helper.isMainThread()}")

            val r = ArrayList<ContactVO>()

            // The query is lowercased and trimmed, and names are too, so name matching ignores
            // case and surrounding spaces. An empty query matches every contact, since any string
            // contains "".
            val lowerCase = q.lowercase().trim()
            val iterator = list.iterator()

            while (iterator.hasNext()) {
                val contactVO = iterator.next()

                val name = contactVO.name.lowercase().trim()

                if (name.contains(lowerCase) || contactVO.phone.contains(lowerCase)) {
                    r.add(contactVO)

                } else {

                    val listM = contactVO.multiContactList

                    if (listM == null || listM.isEmpty()) {} else {
                        // The probe has only its phone set, so whether a sub-number matches
                        // depends on how ContactSubVO defines equality.
                        val subVO = ContactSubVO()
                        subVO.phone = lowerCase
                        if (listM.contains(subVO)) {
                            r.add(contactVO)
                        }
                    }
                }
            }
            it.onNext(r)
            it.onComplete()
        }
    }


    fun searchGroupContacts(
        result: LinkedHashMap<String, List<ContactVO>>,
        accountName: String,
        key: String
    ): Observable<List<ContactVO>> {
        return Observable.create {
            LogUtils.i("======== isMainThread ${ThreadUtils.helper.isMainThread()}")

            // First clears isSelected on every contact in the "all_contact_list" group. This
            // changes the ContactVO objects held in result itself.
            val all = result["all_contact_list"]
            for (d in all ?: ArrayList<ContactVO>()) {
                d.isSelected = false
            }
            // An unknown accountName yields an empty list. Unlike searchContacts, key is neither
            // trimmed nor lowercased here, so it must already be lowercase to match a lowercased
            // name.
            val list = result[accountName] ?: ArrayList()
            val temp = ArrayList<ContactVO>()

            for (v in list) {
                val name = v.name.lowercase()
                if (name.contains(key) || v.phone.contains(key)) {
                    temp.add(v)

                } else {

                    val list = v.multiContactList

                    if (list == null || list.isEmpty()) {} else {
                        val subVO = ContactSubVO()
                        subVO.phone = key
                        if (list.contains(subVO)) {
                            temp.add(v)
                        }
                    }
                }
            }
            it.onNext(temp)
            it.onComplete()
        }
    }
}
