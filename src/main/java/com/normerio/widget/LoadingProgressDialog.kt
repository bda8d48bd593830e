/*
 * Shows a full-screen loading spinner as a framework DialogFragment, kept to at most one per
 * activity under a fixed tag. The companion functions are the entry points: showCancelable
 * replaces any existing instance, dismiss removes it and isShowing checks the tag. Each does
 * nothing if the activity is not alive. They are synchronized on the companion object and flush
 * pending transactions right away, so a check just after show or dismiss sees the new state. The
 * instance side sets the style, inflates the spinner view and stretches the window over the
 * screen.
 */
package com.normerio.widget

import android.app.Activity
import android.app.DialogFragment
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.normerio.R
import com.normerio.utils.AppUtils as ActivityUtils
import databinding.LoadingDialogBinding
import logging.Logger as ErrorLogger

class LoadingProgressDialog: DialogFragment() {

    companion object {
        val TAG                    = "progress_dialog"
        private val CANCELABLE_KEY              = "cancelable"

        /**
         * Cancelability is stored in the arguments and also set on isCancelable, which decides
         * whether the user can cancel the dialog.
         */
        private fun newInstance(cancelable :Boolean): LoadingProgressDialog {

            val bundle = Bundle()
            bundle.putBoolean(CANCELABLE_KEY, cancelable)

            val dialog = LoadingProgressDialog()
            dialog.arguments = bundle
            dialog.isCancelable = cancelable
            return dialog
        }

        @Synchronized
        fun isShowing(activity: Activity): Boolean {
            if (ActivityUtils.isAlive(activity)) {
                val fragmentManager = activity.fragmentManager
                return fragmentManager.findFragmentByTag(TAG) != null
            }
            return false
        }


        @Synchronized
        fun show(activity: Activity) {
            showCancelable(activity, true)
        }

        @Synchronized
        fun showCancelable(activity: Activity, cancelable: Boolean) {
            if (ActivityUtils.isAlive(activity)) {
                val fragmentManager = activity.fragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                // Removing and adding in one transaction makes a second show call replace the
                // dialog instead of stacking another one with the same tag.
                if (fragmentManager.findFragmentByTag(TAG) != null) {
                    val progressDialogFragment = fragmentManager.findFragmentByTag(TAG) as LoadingProgressDialog?
                    if (progressDialogFragment != null) {
                        fragmentTransaction.remove(progressDialogFragment)
                    }
                }
                fragmentTransaction.add(newInstance(cancelable), TAG)
                        .commitAllowingStateLoss()
                try {
                    // Running pending transactions now makes isShowing reflect the change at once,
                    // and any failure here is logged instead of thrown.
                    fragmentManager.executePendingTransactions()
                } catch (e: Exception) {
                    ErrorLogger.error(e)
                }
            }
        }

        @Synchronized
        fun dismiss(activity: Activity) {
            if (ActivityUtils.isAlive(activity)) {
                val fragmentManager = activity.fragmentManager
                if (fragmentManager.findFragmentByTag(TAG) != null) {
                    val progressDialogFragment = fragmentManager.findFragmentByTag(TAG) as LoadingProgressDialog
                    // dismissAllowingStateLoss works after state saving too, matching the commit
                    // used when showing.
                    progressDialogFragment.dismissAllowingStateLoss()
                }
                try {
                    fragmentManager.executePendingTransactions()
                } catch (e: NullPointerException) {
                    ErrorLogger.error(e)
                } catch (e: RuntimeException) {
                    ErrorLogger.error(e)
                }
            } else {
                // A dead activity is only logged, with no dismissal attempted.
                ErrorLogger.message("该 activity 没有正在运行")
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run here, before the dialog is created, for the title-less LoadingDialog
        // style to take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LoadingDialog)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val loadingDialogBinding = LoadingDialogBinding.inflate(inflater,container,false)
        loadingDialogBinding.loadingView.setIndicator(SpinnerIndicator())
        loadingDialogBinding.loadingView.show()
        return loadingDialogBinding.root
    }

    override fun onResume() {
        super.onResume()
        // The window is adjusted in onResume, when the dialog window exists. MATCH_PARENT in both
        // directions and zero decor padding make the dialog cover the whole screen with the
        // dialogBackground colour.
        val window = dialog.window
        val layoutParams: WindowManager.LayoutParams? = window?.attributes
        window?.setBackgroundDrawableResource(R.color.dialogBackground)
        layoutParams?.gravity = Gravity.BOTTOM
        layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.decorView?.setPadding(0,0,0,0)
        window?.attributes = layoutParams
    }
}
