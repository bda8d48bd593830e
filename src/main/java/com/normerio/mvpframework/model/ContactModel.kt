/*
 * Exposes contact data to presenters: domain calls that sync and fetch cloud contacts,
 * Observable-wrapped reads of local sessions and stored cloud contacts, and in-memory filtering of
 * ContactVO lists. convertCloudContacts turns fetched CloudContactVO items into CloudContact
 * entities that carry an alphabetic sort key. The two filter methods share one matching rule: a
 * name substring, then a phone substring, then an exact lookup in multiContactList.
 */
package com.normerio.mvpframework.model

import android.annotation.SuppressLint
import com.blankj.utilcode.util.LogUtils
import com.normerio.been.CloudContactList
import com.normerio.been.CloudContactVO
import com.normerio.been.VerificationVO
import com.normerio.greendao.entry.CloudContact
import com.normerio.greendao.entry.ContactSession
import com.normerio.greendao.entry.ContactSubVO
import com.normerio.greendao.entry.ContactVO
import com.normerio.init.PingMeApplication
import com.normerio.utils.ContactUtils
import io.reactivex.Observable
import common.CharUtils
import textutil.CountryCodeUtils
import java.util.Locale

@SuppressLint("DefaultLocale")
class ContactModel {

    val contactSyncStatus: Observable<Any>
        get() = PingMeApplication.instance.domain.queryContactSync()

    fun getContactsByIds(ids: String): Observable<VerificationVO> {
        return PingMeApplication.instance.domain.submitContactIds(ids)
    }

    val contactSessions: Observable<MutableList<ContactSession>>
        get() = Observable.create {
            it.onNext(PingMeApplication.instance.contactManager.loadSessions())
            it.onComplete()
        }


    fun fetchCloudContacts(sinceTime: String, startTime: String): Observable<CloudContactList> {
        LogUtils.d("===========sinceTime $sinceTime")
        return PingMeApplication.instance.domain.fetchCloudContacts(sinceTime, startTime)
    }

    /**
     * Builds the index letter used for grouping. Contacts whose name fails the emptiness check are
     * dropped. A Chinese first character takes the upper-cased first letter of the whole name's
     * pinyin, an English letter is upper-cased, and anything else becomes "#". For example,
     * "alice" gives "A" and "3Com" gives "#". The key is written into each input CloudContactVO
     * before conversion, so the caller's objects are modified.
     */
    fun convertCloudContacts(cloudContactList: List<CloudContactVO>): List<CloudContact> {
        val convertCloudContactList = ArrayList<CloudContact>()
        for (contact in cloudContactList) {
            val contactName = contact.name
            val c: Char
            if (CountryCodeUtils.isNotNullOrEmpty(contactName)) {
                c = contactName[0]
            } else {
                continue
            }
            val key = if (CountryCodeUtils.isNotNullOrEmpty(c.toString())) {
                if (CharUtils.isChinese(c)) {
                    StringBuilder().append(Character.toUpperCase(CharUtils.toPinyin(contactName).get(0))).toString()
                } else if (CharUtils.isEnglishLetter(c)) {
                    StringBuilder().append(Character.toUpperCase(c)).toString()
                } else {
                    "#"
                }
            } else {
                "#"
            }
            contact.sortKey = "$key"
            val contactInfo = ContactUtils.helper.toCloudContact(contact)
            convertCloudContactList.add(contactInfo)
        }
        return convertCloudContactList
    }

    fun searchContactsByKey(searchKey: String): Observable<List<CloudContact>> {
        return Observable.create {
            it.onNext(PingMeApplication.instance.cloudContactDaoManager.search(searchKey))
            it.onComplete()
        }
    }

    fun filterContacts(q: String, list: List<ContactVO>): Observable<List<ContactVO>> {
        return Observable.create<List<ContactVO>> {
            val resultList = ArrayList<ContactVO>()
            // Lower-casing with the default locale and trimming both ends makes name matches
            // case-insensitive. An empty keyword is contained in every name, so all contacts are
            // returned.
            val keyword = q.lowercase(Locale.getDefault()).trim()
            for (c in list) {
                if (c.name.lowercase(Locale.getDefault()).trim().contains(keyword)
                    || c.phone.contains(keyword)) {
                    resultList.add(c)
                } else {
                    val subList = c.multiContactList
                    if (subList != null && subList.isNotEmpty()) {
                        // The sub-list check calls contains with a probe whose only set field is
                        // phone, so whether it matches depends on how ContactSubVO defines
                        // equality.
                        val test = ContactSubVO().apply { phone = keyword }
                        if (c.multiContactList!!.contains(test)) {
                            resultList.add(c)
                        }
                    }
                }
            }

            it.onNext(resultList)
            it.onComplete()
        }
    }

    fun getAccountContacts(
            result: LinkedHashMap<String, List<ContactVO>>,
            accountName: String,
            key: String
    ): Observable<List<ContactVO>> {

        return Observable.create {
            // Clearing isSelected on every contact in the all_contact_list entry happens before
            // filtering. Each subscription therefore resets selection for the whole list,
            // including contacts outside the chosen account.
            val allContactList = result["all_contact_list"] ?: ArrayList<ContactVO>()
            for (c in allContactList) {
                c.isSelected = false
            }

            val contactList = result[accountName] ?: ArrayList<ContactVO>()
            val accountContactList = ArrayList<ContactVO>()

            for (c in contactList) {
                // Unlike filterContacts, key is used as given: names are lower-cased but key is
                // not, so an upper-case key cannot match a name.
                if (c.name.lowercase(Locale.getDefault()).contains(key) || c.phone.contains(key)) {
                    accountContactList.add(c)
                } else {
                    val subList = c.multiContactList
                    if (subList != null && subList.isNotEmpty()) {
                        val test = ContactSubVO().apply { phone = key }
                        if (c.multiContactList!!.contains(test)) {
                            accountContactList.add(c)
                        }
                    }
                }
            }

            it.onNext(accountContactList)
            it.onComplete()
        }

    }

}
