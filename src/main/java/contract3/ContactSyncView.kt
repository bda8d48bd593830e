/*
 * Declares contact sync callbacks for grouped or flat contacts, and for showing an empty state or
 * hiding the contacts.
 */
package contract3

import com.normerio.base.MvpView
import com.normerio.greendao.entry.ContactVO

interface ContactSyncView : MvpView {
    fun showGroupedContacts(result: LinkedHashMap<String, List<ContactVO>>)
    fun showContacts(result: List<ContactVO>)
    fun showEmptyContacts()
    fun hideContacts()
}
