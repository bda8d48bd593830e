/*
 * Searches cloud contacts by key and marks each result with its selected status before it reaches
 * the CloudContactView. Both the result and any error are delivered through the activity's keyed
 * subscription, and each is followed by showLoading.
 */
package com.normerio.mvpframework.presenter

import com.normerio.base.BaseActivity
import com.normerio.base.BasePresenter
import com.normerio.mvpframework.model.CloudContactSearchModel
import com.normerio.utils.ContactUtils
import contract3.CloudContactView

class ContactSearchPresenter(activity: BaseActivity) : BasePresenter<CloudContactView>(activity) {

    private val contactRepository = CloudContactSearchModel()

    fun searchCloudContacts(searchKey: String) {
        // Each emitted result passes through withSelectedStatus, so the view only ever receives
        // the marked form and never the raw search result.
        val getContactsWithSelectedStatus = contactRepository.searchCloudContacts(searchKey)
                .map { ContactUtils.helper.withSelectedStatus(it) }
        activity.subscribeKeyed("key_get_all_cloud_contact",
                getContactsWithSelectedStatus,
                {
                    view?.showCloudContacts(it)
                    view?.showLoading()
                },
                { t ->
                    view?.onError(t)
                    view?.showLoading()
                }
        )
    }
}
