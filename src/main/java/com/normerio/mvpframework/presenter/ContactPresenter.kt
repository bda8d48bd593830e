/*
 * Loads device contacts and cloud contacts from ContactModel and passes the results to the
 * attached ContactListView. Each operation builds an observable, maps its data through
 * ContactUtils.helper, and subscribes through the activity under a fixed string key. The
 * onlyFriend flag picks friend-only converters instead of full ones. Cloud search has two stages:
 * searchLocalAndNet shows the locally stored matches and then calls searchNet. searchNet pages
 * through the server, saving each page, and calls itself again until the server's next start time
 * is empty; searchKey, nextStartTime and sinceTime carry state between those calls.
 */
package com.normerio.mvpframework.presenter

import android.annotation.SuppressLint
import android.text.TextUtils
import com.blankj.utilcode.util.LogUtils
import com.normerio.base.BaseActivity
import com.normerio.base.BasePresenter
import com.normerio.greendao.entry.CloudContact
import com.normerio.greendao.entry.ContactVO
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.model.ContactModel
import com.normerio.utils.ContactUtils
import contract3.ContactListView
import event.AddressBookChangedEvent
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

class ContactPresenter(activity: BaseActivity) : BasePresenter<ContactListView>(activity) {
    val contactRepository: ContactModel = ContactModel()

    /**
     * Builds a map whose first entry, "all_contact_list", holds the whole input, followed by one
     * entry per distinct accountName in first-seen order. Each account list starts with the header
     * from createAccountHeader, when that is non-null, and then that account's contacts. For
     * example, [a1, b1, a2] with accounts A, B gives all_contact_list=[a1,b1,a2], A=[header,a1,a2]
     * and B=[header,b1]. An empty input gives an empty map.
     */
    private fun groupByAccountName(contactVOs: List<ContactVO>): LinkedHashMap<String, List<ContactVO>> {
        val result = LinkedHashMap<String, List<ContactVO>>()

        if (contactVOs.isNotEmpty()) {
            result["all_contact_list"] = contactVOs

            contactVOs.forEach {
                val accountName = it.accountName
                // The lookup is null the first time an account appears, which creates its list;
                // later contacts of that account are appended to the same ArrayList.
                var contactLists = result[accountName] as MutableList<ContactVO>?
                if (null == contactLists) {
                    contactLists = arrayListOf()
                    ContactUtils.helper.createAccountHeader()?.let {
                        contactLists.add(it)
                    }
                    result[accountName] = contactLists
                }
                contactLists.add(it)
            }
        }

        return result
    }

    /**
     * Posts AddressBookChangedEvent on the default EventBus each time contactSyncStatus emits, so
     * subscribers can reload; failures go to the view.
     */
    fun checkAddressBook() {
        val contactSyncCompleteOrNull = contactRepository.contactSyncStatus
        val tag = "key_check_address_book"

        activity.subscribeWithAutoReset(tag, contactSyncCompleteOrNull, {
            EventBus.getDefault().post(AddressBookChangedEvent())
        }, {
            view?.onError(it)
        }, true)
    }

    fun deleteCloudContacts(ids: String) {
        view?.dismissLoading()
        // Deletes the ids from the local cloud contact store inside map, so deletion runs only
        // after getContactsByIds emits successfully.
        val obs = contactRepository.getContactsByIds(ids).map {
            PingMeApplication.instance.cloudContactDaoManager.deleteByIds(ids)
        }
        activity.subscribeKeyed("key_delete_cloud_address_book", obs, {
            LogUtils.d("======== it $it")
            view?.clearContacts()
        }, {
            LogUtils.d("======== throwable $it")
            view?.showLoading()
            view?.onError(it)
        })
    }

    /**
     * Read by loadAllContacts, searchLocal, searchLocalAndNet and searchNet when they convert
     * results, so it must be set before those calls; it defaults to false.
     */
    private var onlyFriend: Boolean = false

    fun setOnlyFriend(onlyFriend: Boolean) {
        this.onlyFriend = onlyFriend
    }

    /**
     * Returns without work when no view is attached; otherwise converts contactSessions to
     * ContactVOs and groups them by account before showing them.
     */
    fun loadAllContacts() {
        if (!isViewAttached()) return
        view?.dismissLoading()
        val obs = contactRepository.contactSessions.map {
            val contactLists = if (onlyFriend) {
                ContactUtils.helper.toFriendContactVOs(it)
            } else {
                ContactUtils.helper.toContactVOs(it)
            }
            groupByAccountName(contactLists)
        }
        val tag = "key_get_all_contact"
        activity.subscribeWithAutoReset(tag, obs,
                {
                    view?.showGroupedContacts(it)
                    view?.showLoading()
                }, {
            view?.onError(it)
            view?.showLoading()
        }, true)
    }

    /**
     * Searches only the local store, with no network stage after it.
     */
    fun searchLocal(searchKey: String) {
        LogUtils.d("searchKey $searchKey")
        if (!isViewAttached()) return
        val obs = contactRepository.searchContactsByKey(searchKey).map {
            LogUtils.d("===========size ${it.size} it $it")
            if (onlyFriend) {
                ContactUtils.helper.prepareFriendCloudContacts(it)
            } else {
                ContactUtils.helper.prepareCloudContacts(it)
            }
        }
        activity.subscribeWithAutoReset("key_search_cloud_contact_from_local", obs, {
            LogUtils.d("===========size ${it.size} it2 $it")
            view?.showCloudContacts(it)
            view?.showLoading()
        }, {
            LogUtils.d("===========it $it")
            view?.showLoading()
            view?.onError(it)
        }, true)
    }

    /**
     * The query reused by searchNet's repeated calls, so later pages search with the same key.
     */
    private var searchKey: String = ""
    /**
     * Paging cursor from the last server reply; empty means no further page.
     */
    var nextStartTime: String = ""
    /**
     * The sync time sent to the server, readable outside but set only by searchNet.
     */
    var sinceTime: String = ""
        private set
    fun searchLocalAndNet(searchKey: String) {
        LogUtils.d("searchKey $searchKey")
        this.searchKey = searchKey
        if (!isViewAttached()) return
        view?.dismissLoading()

        val observable = contactRepository.searchContactsByKey(this.searchKey).map {
            LogUtils.d("===========size ${it.size} it $it")
            if (onlyFriend) {
                ContactUtils.helper.prepareFriendCloudContacts(it)
            } else {
                ContactUtils.helper.prepareCloudContacts(it)
            }
        }

        activity.subscribeWithAutoReset("key_search_cloud_contact_from_local_and_net", observable, {
            LogUtils.d("===========converted size ${it.size} it $it")
            view?.showCloudContacts(it)
            // The last sync time is read only after the local matches are shown, so the network
            // stage asks the server for changes from that point.
            val sinceTime = PingMeApplication.instance.cloudContactDaoManager.getLastSyncTime()
            searchNet(sinceTime, this.searchKey)
        }, {
            LogUtils.d("===========it $it")
            view?.showLoading()
            view?.onError(it)
            view?.setRefreshing(true)
        }, true)
    }

    // Fetches the cloud contacts page by page until the server returns no next start time.
    fun searchNet(sinceTime: String, searchKey: String) {
        this.sinceTime = sinceTime
        this.searchKey = searchKey
        // The first request sends the current nextStartTime, which starts as an empty string.
        val obs = contactRepository.fetchCloudContacts(this.sinceTime, nextStartTime)
            .map {
                val addressBookList = it.addressBookList
                // The cursor is overwritten here, before the subscriber checks it to decide
                // whether to fetch again.
                nextStartTime = it.nextStartTime

                LogUtils.d("searchKey ${this.searchKey} nextStartTime $nextStartTime sinceTime ${this.sinceTime} cloudContactList.size ${addressBookList.size} it $addressBookList")
                // The page is saved before searching, so a final search over the local store
                // includes it.
                if (addressBookList.size > 0) {
                    PingMeApplication.instance.cloudContactDaoManager.saveCloudContacts(contactRepository.convertCloudContacts(addressBookList))
                    if (TextUtils.isEmpty(nextStartTime)) {
                        return@map PingMeApplication.instance.cloudContactDaoManager.searchCloudContacts(this.searchKey).let {
                            if (onlyFriend) {
                                ContactUtils.helper.prepareFriendCloudContacts(it)
                            } else {
                                ContactUtils.helper.prepareCloudContacts(it)
                            }
                        }
                    }
                }

                // On the last page the result is a search over the whole local store, not only
                // this page; intermediate pages emit an empty list that the subscriber ignores.
                if (TextUtils.isEmpty(nextStartTime)) {
                    val allCloudContact = PingMeApplication.instance.cloudContactDaoManager.searchCloudContacts(this.searchKey)
                    LogUtils.d("=========== allCloudContact size ${allCloudContact.size}")
                    return@map if (onlyFriend) {
                        ContactUtils.helper.prepareFriendCloudContacts(allCloudContact)
                    } else {
                        ContactUtils.helper.prepareCloudContacts(allCloudContact)
                    }
                } else {
                    return@map mutableListOf<CloudContact>()
                }
            }
            .delay(300, TimeUnit.MILLISECONDS)
        activity.subscribeWithAutoReset("key_search_cloud_contact_from_net", obs, {
            // A non-empty cursor means another page exists, so searchNet calls itself with the
            // same sinceTime and key; only an empty cursor shows the results.
            if (TextUtils.isEmpty(nextStartTime)) {
                LogUtils.d("=========== final size ${it.size}")
                view?.showCloudContacts(it)
                view?.showLoading()
                view?.setRefreshing(true)
            } else {
                LogUtils.d("=========== sinceTime $sinceTime")
                searchNet(sinceTime, this.searchKey)
            }
        }, {
            view?.showLoading()
            view?.onError(it)
            view?.setRefreshing(true)
        }, true)
    }

    /**
     * Filters the given list by key through the model and shows the matches.
     */
    fun searchContactPerson(key: String, list: List<ContactVO>) {
        val obs = contactRepository.filterContacts(key, list)
        activity.subscribeWithAutoReset("key_search_contact_person_fragment", obs, {
            view?.showContacts(it)
        }, {
            view?.onError(it)
        }, true)
    }

    /**
     * Passes a grouped map, shaped like groupByAccountName's output, to getAccountContacts with an
     * account name and key, and shows the contacts it returns.
     */
    @SuppressLint("CheckResult")
    fun selectContacts(result: LinkedHashMap<String, List<ContactVO>>, accountName: String, key: String) {
        activity.subscribeWithAutoReset("key_select_contacts_from_account_person_fragment", contactRepository.getAccountContacts(result, accountName, key), {
            view?.showContacts(it)
        }, {
            view?.onError(it)
        }, true)
    }

    // The names the contacts tab (ContactsFragment) calls.

    fun deleteCloudContact(id: String) = deleteCloudContacts(id)

    /** The cloud contacts matching [query]: the local copy first, then the server's pages. */
    fun loadCloudContacts(query: String) = searchLocalAndNet(query)

    /** Fetches the area codes, then loads the contacts again so they are grouped with them. */
    fun getAreaCodes() {
        // The emitted area codes are not used here; only success triggers loadAllContacts.
        if (!isViewAttached()) return
        activity.subscribeWithAutoReset("key_get_area_codes", PingMeApplication.instance.domain.getAreaCodes(), {
            loadAllContacts()
        }, {
            view?.onError(it)
        }, true)
    }
}
