/*
 * Downloads the cloud address book page by page into local storage, and uploads an address book.
 * searchCloudContacts keeps the time filter in sinceTime and the paging cursor in nextStartTime.
 * Each page becomes CloudContact entries gathered in contacts, and onNext calls
 * searchCloudContacts again until the server returns an empty cursor. At that point the whole
 * batch is inserted and the list is cleared. Both requests are keyed, so cancelPendingRequests can
 * drop their callbacks.
 */
package com.normerio.mvpframework.presenter

import android.text.TextUtils
import com.coorchice.library.utils.LogUtils
import com.normerio.base.BaseActivity
import com.normerio.base.BasePresenter
import com.normerio.been.VerificationVO
import com.normerio.greendao.entry.CloudContact
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.model.CloudContactRepository
import com.normerio.utils.ContactUtils
import com.normerio.utils.StringUtils as FormatUtils
import contract3.SimpleActionView
import common.CharUtils
import textutil.CountryCodeUtils
import java.util.concurrent.TimeUnit

class CloudContactPresenter(activity: BaseActivity) : BasePresenter<SimpleActionView>(activity) {
    private val model: CloudContactRepository = CloudContactRepository()
    /**
     * Paging cursor that starts empty, is sent with each request and is overwritten from each
     * response; an empty value after a response marks the last page.
     */
    var nextStartTime = ""
    var sinceTime = ""
        private set
    /**
     * Shared by every page of one search and emptied only after the last page is saved or when
     * clearContacts is called.
     */
    private val contacts: MutableList<CloudContact> = ArrayList()

    /**
     * 取消所有相关网络请求的 Rx回调
     */
    fun cancelPendingRequests() {
        activity.cancelRequest("key_create_or_update_cloud_address_book")
        activity.cancelRequest("key_search_cloud_contact_from_net")
    }

    fun createOrUpdateAddressBook(addressBook: String, id: String) {
        // dismissLoading runs before the upload; success calls hideLoading, while failure calls
        // showLoading and then reports the error.
        view?.dismissLoading()
        activity.subscribeKeyed<VerificationVO>("key_create_or_update_cloud_address_book",
                model.uploadContacts(addressBook, id),
                onNext = {
                    LogUtils.i("VerificationVO $it")
                    view?.hideLoading()
                },
                onError = {
                    LogUtils.i("Throwable $it")
                    view?.showLoading()
                    view?.onError(it)
                }
        )

    }

    fun clearContacts() {
        contacts.clear()
    }

    /**
     * 查询联系人
     */
    fun searchCloudContacts(sinceTime: String) {
        this.sinceTime = sinceTime
        activity.subscribeWithAutoReset("key_search_cloud_contact_from_net",
                model.getCloudContacts(this.sinceTime, nextStartTime).map { cloudContactList ->
                    val addressBookList = cloudContactList.addressBookList
                    nextStartTime = cloudContactList.nextStartTime
                    LogUtils.i("=========== sinceTime ${this.sinceTime} nextStartTime $nextStartTime size ${addressBookList.size} addressBookList $addressBookList")
                    if (addressBookList.size != 0) {
                        for (cloudContactVO in addressBookList) {
                            // Contacts that fail this name check are skipped and never stored.
                            if (CountryCodeUtils.isNotEmpty(cloudContactVO.name)) {
                                val char = cloudContactVO.name[0]
                                // The sort key comes from the name's first character: a digit
                                // gives "#", a Chinese character gives the upper-cased first
                                // letter of the name's pinyin, and an English letter gives itself
                                // upper-cased, so "bob" gives "B". Anything else gives "#".
                                cloudContactVO.sortKey = if (FormatUtils.helper.isNumeric(char.toString())) "#"
                                else {
                                    when {
                                        CharUtils.isChinese(char) -> "" + CharUtils.toPinyin(cloudContactVO.name)[0].uppercaseChar()
                                        CharUtils.isEnglishLetter(char) -> "" + char.uppercaseChar()
                                        else -> "#"
                                    }
                                }
                                val cloudContact = ContactUtils.helper.toCloudContact(cloudContactVO)
                                LogUtils.i("cloudContact $cloudContact")
                                contacts.add(cloudContact)
                            }
                        }
                    }

                    // Contacts are collected across pages and saved once the last page arrives,
                    // even when that page itself is empty
                    if (TextUtils.isEmpty(nextStartTime)) {
                        val appDaoManager = PingMeApplication.getAppDaoManager()
                        appDaoManager.cloudContactDao().insertAll(contacts)
                        clearContacts()
                    }

                }.delay(300, TimeUnit.MILLISECONDS),
                onNext = {
                    if (TextUtils.isEmpty(nextStartTime)) {
                        // Last page reached and saved: the view gets both showLoading2 and
                        // showLoading.
                        view?.showLoading2()
                        view?.showLoading()
                    } else {
                        LogUtils.i("=========== sinceTime ${this.sinceTime}")
                        // More pages remain, so the same sinceTime is requested again with the new
                        // cursor; the 300 ms delay above spaces out these repeated calls.
                        searchCloudContacts(this.sinceTime)
                    }
                },
                onError = {
                    view?.showLoading()
                    view?.onError(it)
                }, autoReset = true
        )
    }

}
