/*
 * Declares the single callback a view uses to receive cloud contacts.
 */
package contract3

import com.normerio.base.MvpView
import com.normerio.greendao.entry.CloudContact

interface CloudContactView : MvpView {
    fun showCloudContacts(it: List<CloudContact>)
}
