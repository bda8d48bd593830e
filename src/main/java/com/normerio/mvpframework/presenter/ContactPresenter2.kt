/*
 * Loads local contact sessions, converts them to ContactVO and groups them by account for the
 * view, and passes search and per-account filtering to ContactSearchModel. Uploading runs in
 * stages: selected contacts and numbers become CloudContactInfo records, each record is serialized
 * to JSON and joined with "&&&" into a StringBuffer, and the buffer is then split into JSON arrays
 * of at most 50 records. Each array is queued on a single-thread executor that calls the domain
 * upload. Only the batch flagged isEnd changes the view when it succeeds.
 */
package com.normerio.mvpframework.presenter

import android.annotation.SuppressLint
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.normerio.base.BaseActivity
import com.normerio.base.BasePresenter
import com.normerio.been.CloudContactInfo
import com.normerio.been.PhoneInfo
import com.normerio.been.VerificationVO
import com.normerio.greendao.entry.ContactSession
import com.normerio.greendao.entry.ContactVO
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.model.ContactSearchModel
import com.normerio.utils.ContactUtils
import com.normerio.utils.ThreadUtils
import contract3.ContactSyncView
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import logging.Logger
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class ContactPresenter2(activity: BaseActivity) : BasePresenter<ContactSyncView>(activity) {
    private val contactModel: ContactSearchModel = ContactSearchModel()
    /**
     * Having one worker thread means upload subscriptions start one at a time, in the order the
     * batches were queued.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    fun loadAllContacts() {
        view?.dismissLoading()
        val contactSessions: Observable<List<ContactSession>> = contactModel.getSessions()
        // Conversion and grouping happen inside the stream, so the subscriber receives the
        // finished account map.
        val contactGroups = contactSessions.map { session: List<ContactSession> ->
            val contacts = ContactUtils.toContactVOs(session)
            groupByAccount(contacts)
        }

        activity.subscribeWithAutoReset("getAllContact", contactGroups, { contacts: LinkedHashMap<String, List<ContactVO>> ->
            val cloudContacts = PingMeApplication.instance.contactManager.querySessions()
            // An empty map means there were no local contacts. If contactManager still has
            // sessions the list is hidden; in every other case, including both being empty, the
            // groups are shown.
            if (contacts.size == 0 && cloudContacts.size > 0) {
                view?.hideContacts()
            } else {
                view?.showGroupedContacts(contacts)
                view?.showLoading()
            }
        }, { t: Throwable ->
            view?.showLoading()
            view?.onError(t)
        }, true
        )
    }
    /**
     * 根据搜索文本过滤联系人。
     */
    fun searchContacts(q: String, list: List<ContactVO>) {
        activity.subscribeKeyed("key_search_contact_upload_cloud_activity", contactModel.searchContacts(q, list), { contacts -> view?.showContacts(contacts) }, { t: Throwable -> view?.onError(t) })
    }

    /**
     * 按账户筛选联系人。
     */
    @SuppressLint("CheckResult")
    fun selectContactsFromAccount(result: LinkedHashMap<String, List<ContactVO>>, accountName: String, key: String) {
        activity.subscribeKeyed("key_select_contacts_from_account", contactModel.searchGroupContacts(result, accountName, key), { contacts -> view?.showContacts(contacts) }, { t: Throwable -> view?.onError(t) })
    }

    @SuppressLint("CheckResult")
    fun uploadContacts(contactVOs: List<ContactVO>) {
        LogUtils.d("upLoadContact")
        val cloudGroupByAccount: MutableList<CloudContactInfo> = ArrayList()
        for (item in contactVOs) {
            if (item.isSelected) {
                // The size <= 1 check also covers an empty list. A selected contact with zero or
                // one number contributes its own phone, while one with several numbers contributes
                // only its individually selected numbers.
                if (item.multiContactList == null || item.multiContactList!!.isEmpty() || item.multiContactList!!.size <= 1) {
                    appendOrAddContact(cloudGroupByAccount, item.contactID, item.name, item.phone, item.phoneType, item.companyName, item.email)
                    continue
                } else {
                    for (vo in item.multiContactList!!) {
                        if (vo.isSelected) {
                            appendOrAddContact(cloudGroupByAccount, item.contactID, item.name, vo.phone, vo.phoneType, item.companyName, item.email)
                        }
                    }
                }
            } else {
                // An unselected contact with several numbers can still contribute the numbers that
                // were selected on their own; with one number or none it is skipped.
                if (item.multiContactList == null || item.multiContactList!!.isEmpty() || item.multiContactList!!.size <= 1) {
                    continue
                }

                for (vo in item.multiContactList!!) {
                    if (vo.isSelected) {
                        appendOrAddContact(cloudGroupByAccount, item.contactID, item.name, vo.phone, vo.phoneType, item.companyName, item.email)
                    }
                }
            }
        }
        // If nothing was selected, the method returns without touching the view or starting a
        // stream.
        if (cloudGroupByAccount.size == 0) {
            return
        }
        LogUtils.d("size " + cloudGroupByAccount + ".size")
        view?.dismissLoading()
        val addressBooks = StringBuffer()
        // The records are emitted on the io scheduler, and the delay shifts every emission and the
        // completion by 200 ms.
        val contact: Observable<CloudContactInfo> = Observable.create<CloudContactInfo> { emitter -> emitContacts(cloudGroupByAccount, emitter) }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .delay(200, TimeUnit.MILLISECONDS)

        // The completion action runs only after every record has been appended, so the buffer then
        // holds the full list. An error goes only to ThrowableLogger, so no batch is uploaded.
        contact.subscribe(ContactJsonAppender(addressBooks), ThrowableLogger) {
            sendBufferedBatches(addressBooks)
        }
    }

    fun scheduleAddressBookUpload(addressBooks: String, isEnd: Boolean) {
        LogUtils.d("isEnd " + isEnd + " addressBooks " + addressBooks)
        Logger.write(addressBooks)
        // Each call only queues work. The executor thread subscribes to the upload, and its result
        // is observed on the main thread.
        executor.execute { runAddressBookUpload(addressBooks, isEnd) }
    }

    private fun emitContacts(cloudGroupByAccount: List<CloudContactInfo>, emitter: ObservableEmitter<CloudContactInfo>) {
        for (cloudContactInfo in cloudGroupByAccount) {
            emitter.onNext(cloudContactInfo)
        }
        emitter.onComplete()
    }

    private fun runAddressBookUpload(addressBooks: String, isEnd: Boolean) {
        val booksSync: Observable<VerificationVO> = PingMeApplication.instance.domain.uploadAddressBooks(addressBooks)
        // Only a success goes to UploadCompletion. Any failed batch shows loading and reports the
        // error to the view.
        booksSync.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(UploadCompletion(isEnd), { t: Throwable ->
            ThreadThrowableLogger(t)
            view?.showLoading()
            view?.onError(t)
        })
    }

    private fun appendOrAddContact(
        destination: MutableList<CloudContactInfo>,
        localId: String,
        name: String,
        phone: String,
        phoneType: String,
        companyName: String,
        email: String
    ) {
        // Merging compares against the last record only, so numbers of one contact join only when
        // they arrive consecutively. Example: contact A with numbers 1 and 2 followed by B gives
        // [A{1,2}, B{…}]. Name, company and email come from the first call for that contact.
        if (destination.size == 0) {
            destination.add(createContactInfo(localId, name, phone, phoneType, companyName, email))
            return
        }
        val last: CloudContactInfo = destination[destination.size - 1]
        if (localId == last.localId) {
            val phoneInfo: PhoneInfo = PhoneInfo()
            phoneInfo.tag = phoneType
            phoneInfo.phone = phone
            last.phoneList.add(phoneInfo)
        } else {
            destination.add(createContactInfo(localId, name, phone, phoneType, companyName, email))
        }
    }

    /**
     * Every new record starts with exactly one PhoneInfo; later numbers are appended by
     * appendOrAddContact.
     */
    private fun createContactInfo(localId: String, name: String, phone: String, phoneType: String, companyName: String, email: String): CloudContactInfo {
        val phoneInfo: PhoneInfo = PhoneInfo()
        phoneInfo.tag = phoneType
        phoneInfo.phone = phone
        val cloudContactInfo: CloudContactInfo = CloudContactInfo()
        cloudContactInfo.localId = localId
        cloudContactInfo.name = name
        cloudContactInfo.companyName = companyName
        cloudContactInfo.email = email
        cloudContactInfo.phoneList.add(phoneInfo)
        return cloudContactInfo
    }

    private fun sendBufferedBatches(addressBooks: StringBuffer) {
        // More than 3 characters means at least one record plus its trailing separator. Removing
        // the final "&&&" keeps split from producing an empty last element, e.g. "{a}&&&{b}&&&" →
        // "{a}&&&{b}" → ["{a}","{b}"].
        if (addressBooks.length > 3) {
            addressBooks.delete(addressBooks.length - 3, addressBooks.length)
            LogUtils.d("sb $addressBooks")
            val split = addressBooks.toString().split("&&&")

            // 每 50 个联系人组成一个 JSON 数组上传
            var contactbuffer: StringBuffer = StringBuffer()
            // Trace for 120 records: index 0 opens "[", index 49 closes the array and uploads it
            // with isEnd false, indexes 50 and 99 do the same, index 100 opens the last array and
            // index 119 closes it with isEnd true. A single remaining record, such as index 50 of
            // 51, is both opened and closed in the first branch.
            split.forEachIndexed { index, string ->
                if (index % 50 == 0) {
                    contactbuffer.setLength(0) //清空外部的buffer
                    contactbuffer.append("[")
                    contactbuffer.append(string)
                    if (index == split.size - 1) {
                        contactbuffer.append("]")
                        // toString takes a snapshot, so clearing the buffer for the next batch
                        // does not change the string already queued.
                        scheduleAddressBookUpload(contactbuffer.toString(), index == split.size - 1)
                    } else {
                        contactbuffer.append(",")
                    }
                } else if ((index + 1) % 50 == 0 || (index) == (split.size - 1)) {
                    contactbuffer.append(string)
                    contactbuffer.append("]")
                    scheduleAddressBookUpload(contactbuffer.toString(), index == split.size - 1)
                } else {
                    contactbuffer.append(string)
                    contactbuffer.append(",")
                }
            }
        } else {
            // An empty buffer only logs; nothing is uploaded.
            Logger.log("联系人 checkMyAddressList")
        }
    }

    /**
     * The first key, "all_contact_list", holds the whole list. It is followed by one key per
     * account name, in order of first appearance. Empty input gives an empty map, which
     * loadAllContacts checks.
     */
    private fun groupByAccount(contacts: List<ContactVO>): LinkedHashMap<String, List<ContactVO>> {
        val cloudGroupByAccount: LinkedHashMap<String, List<ContactVO>> = LinkedHashMap()
        if (contacts.isNotEmpty()) {
            cloudGroupByAccount["all_contact_list"] = contacts

            for (item in contacts) {
                val accountFlag = item.getAccountName()
                // The cast holds for groups made here because they are ArrayList instances.
                var group = cloudGroupByAccount[accountFlag] as MutableList<ContactVO>?
                if (group == null) {
                    LogUtils.d("accountName ${item.accountName} accountType ${item.accountType} name ${item.name} phone ${item.phone}")
                    group = ArrayList()
                    cloudGroupByAccount[accountFlag] = group
                }
                group.add(item)
            }
        }
        return cloudGroupByAccount
    }

    /**
     * Success of earlier batches only logs. The batch marked isEnd is the one that shows the
     * empty-contacts state.
     */
    private inner class UploadCompletion(private val isEnd: Boolean) : (VerificationVO?) -> Unit {
        override fun invoke(verificationVO: VerificationVO?) {
            LogUtils.d("================thread ${ThreadUtils.getThreadName()}" + " isEnd $isEnd ")
            if (isEnd) {
                view?.showLoading()
                view?.showEmptyContacts()
            }
        }
    }

    /**
     * The "&&&" written after each record is the separator that sendBufferedBatches strips and
     * splits on.
     */
    private class ContactJsonAppender(private val sb: StringBuffer) : (CloudContactInfo) -> Unit {
        override fun invoke(cloudContactInfo: CloudContactInfo) {
            val json = Gson().toJson(cloudContactInfo)
            LogUtils.i(json)
            sb.append(json)
            sb.append("&&&")
        }
    }
    /**
     * This is the error handler of the serialization stream; it only logs, so the view is not
     * told.
     */
    private object ThrowableLogger : (Throwable) -> Unit {
        override fun invoke(throwable: Throwable) {
            LogUtils.d("Throwable $throwable.message")
        }
    }
    /**
     * Adds the current thread name to the log for upload failures, before the view is updated.
     */
    private object ThreadThrowableLogger : (Throwable) -> Unit {
        override fun invoke(throwable: Throwable) {
            LogUtils.e("================thread ${ThreadUtils.getThreadName()}" + " Throwable $throwable ")
        }
    }
}
