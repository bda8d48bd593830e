/*
 * Shows a full-screen, top-anchored dialog whose content is pushed down to sit near a given screen
 * Y position, and offers two actions for one account. newInstance stores the account and the
 * position in the arguments bundle, onViewCreated reads them back to set the top padding and wire
 * the click listeners, and onStart sizes and dims the window. Each action starts an activity with
 * the same account and then dismisses the dialog, while a separate view only dismisses.
 */
package com.normerio.ui.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.been.AccountInfo
import com.normerio.ui.activity.AddContactActivity
import com.normerio.ui.activity.AddToExistCloudActivity
import com.normerio.utils.ResUtils
import com.normerio.utils.ScreenUtils
import com.normerio.widget.MyTextView

class AccountChooserDialog : DialogFragment() {
    companion object {
        /**
         * The keys written here must match the ones read in onViewCreated; passing 0 as locationY
         * means the content gets no top padding.
         */
        fun newInstance(accountInfo: AccountInfo, locationY: Int): AccountChooserDialog {
            val dialogFragment = AccountChooserDialog()
            val bundle = Bundle()
            bundle.putSerializable("accountInfo", accountInfo)
            bundle.putInt("locationY", locationY)
            dialogFragment.arguments = bundle
            return dialogFragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.s0, container, false)
    }

    /**
     * The activity is started first and the dialog dismissed afterwards, so the chooser closes
     * once a choice is made.
     */
    private fun openAddToExistCloud(accountInfo: AccountInfo) {
        AddToExistCloudActivity.start(this, accountInfo)
        dismiss()
    }

    private fun openAddContact(accountInfo: AccountInfo) {
        AddContactActivity.startForEdit(this, accountInfo)
        dismiss()
    }

    /**
     * Window settings are applied here because the dialog's window exists by onStart.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.setGravity(Gravity.TOP)
        val windowParams = dialog?.window?.attributes
        windowParams?.dimAmount = 0.3f

        // This fetches the same attributes object whose dimAmount was just set, so all changes
        // travel together; the non-null assertion throws if there is no dialog or window.
        val params = dialog?.window?.attributes!!
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        // Assigning the attributes back is what makes the window apply the new size and dim.
        dialog?.window?.attributes = params
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The cast throws if the account argument is absent, so the dialog has to be created
        // through newInstance.
        val accountInfo = arguments?.getSerializable("accountInfo") as AccountInfo
        // getInt falls back to 0 when the key is missing, which leads to the zero-padding branch
        // below.
        val locationY = arguments?.getInt("locationY", 0)
        // Place the content near the touched position, shifted up when in the lower half
        if (locationY != 0 && locationY != null) {
            // The midpoint is half of ScreenUtils.getScreenHeight(). If that returns 2000, locationY 1500 counts as the
            // lower half and gets top padding 1500 minus the status bar height minus R.dimen.J.
            val screenHeight = com.blankj.utilcode.util.ScreenUtils.getScreenHeight() / 2
            val statusBarHeight = ScreenUtils.helper.getStatusBarHeight()
            LogUtils.d(screenHeight.toString(), statusBarHeight.toString(), locationY)
            if (locationY > screenHeight) {
                view.findViewById<LinearLayout>(R.id.M3)
                        .setPadding(0, locationY - statusBarHeight - ResUtils.helper.getDimen(R.dimen.J), 0, 0)
            } else {
                // In the upper half only the status bar is subtracted: locationY 600 with a 60
                // status bar gives top padding 540.
                view.findViewById<LinearLayout>(R.id.M3).setPadding(0, locationY - statusBarHeight, 0, 0)
            }
        } else {
            // With no position the content starts at the top of the window.
            view.findViewById<LinearLayout>(R.id.M3).setPadding(0, 0, 0, 0)
        }
        view.findViewById<MyTextView>(R.id.T8).setOnClickListener { dismiss() }
        val homeAdd = view.findViewById<TextView>(R.id.L8)
        val homeAddIcon = view.findViewById<MyTextView>(R.id.O2)
        // Each label and its icon share one action, so tapping either does the same thing.
        homeAdd.setOnClickListener { openAddContact(accountInfo) }
        homeAddIcon.setOnClickListener { openAddContact(accountInfo) }
        val homeExistCloud = view.findViewById<MyTextView>(R.id.R8)
        val homeCloudIcon = view.findViewById<MyTextView>(R.id.P2)
        homeExistCloud.setOnClickListener { openAddToExistCloud(accountInfo) }
        homeCloudIcon.setOnClickListener { openAddToExistCloud(accountInfo) }
        super.onViewCreated(view, savedInstanceState)
    }
}
