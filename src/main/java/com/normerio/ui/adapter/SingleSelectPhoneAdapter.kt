/*
 * Reuses MelteRexAdapter's data handling but replaces the delegate built at construction with a
 * SelectPhoneListDelegate, which then supplies the rows and the selected phone.
 */
package com.normerio.ui.adapter

import com.normerio.base.BaseActivity
import com.normerio.been.MelteRex
import melterex.adapter.SelectPhoneListDelegate

class SingleSelectPhoneAdapter( activity: BaseActivity, listener: MelteRexAdapter.MelteRexListener
) : MelteRexAdapter(activity, listener) {
    init {
        delegate = SelectPhoneListDelegate(getHostActivity())
    }

    fun getSelectedPhone() : MelteRex? {
        return delegate.getSelectedPhone()
    }

}
