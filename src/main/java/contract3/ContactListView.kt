/*
 * Declares contact list callbacks for grouped, flat and cloud contacts, for clearing the list, and
 * for the refresh indicator.
 */
package contract3

import com.normerio.base.MvpView
import com.normerio.greendao.entry.CloudContact
import com.normerio.greendao.entry.ContactVO

interface ContactListView : MvpView {
    /**
     * A LinkedHashMap keeps its keys in insertion order, so the groups appear in the order the
     * caller built them.
     */
    fun showGroupedContacts(result: LinkedHashMap<String, List<ContactVO>>)
    fun clearContacts()
    fun showContacts(result: List<ContactVO>)
    fun showCloudContacts(it: List<CloudContact>)
    fun setRefreshing(isGet: Boolean)
}
