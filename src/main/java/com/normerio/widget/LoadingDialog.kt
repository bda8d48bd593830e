/*
 * Shows a borderless, transparent, non-dimming dialog with the spinning arc indicator, and keeps
 * one shared LoadingDialog in the companion object. showDialog ignores destroyed activities and
 * dismisses any showing dialog. obtainDialog then reuses the stored dialog when it was created for
 * the same activity, or creates and stores a new one. The hide and dismiss variants all close
 * whatever dialog is stored, whichever activity is passed. onStart and onStop start and stop the
 * indicator along with the dialog's visibility.
 */
package com.normerio.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import app.binding.LoadingBinding

/**
 * 加载对话框
 */
class LoadingDialog(context: Context) : Dialog(
        context) {
    companion object {
        /**
         * LoadingDialog单例
         */
        private var instance: LoadingDialog? = null
        /**
         * 显示加载框
         *
         */
        @Synchronized
        fun showCancelable(activity: Activity) {
            showDialog(activity, true)
        }
        /**
         * 显示加载框
         *
         * @param cancelable 点击提示框屏幕取消显示
         */
        @Synchronized
        fun showDialog(activity: Activity, cancelable: Boolean) {
            if (activity.isDestroyed) {
                return
            }
            dismissExisting(activity)
            obtainDialog(activity, cancelable).show()
        }

        /**
         * 获取一个LoadingDialog，并把参数传入
         *
         * @param cancelable 同[.showDialog]
         * @return 返回自身
         */
        private fun obtainDialog(activity: Activity, cancelable: Boolean): LoadingDialog {
            if (instance != null && instance?.isShowing == true) {
                instance?.dismiss()
            }

            if (instance != null) {
                val it = instance
                // Reuse is decided by comparing hash codes of the stored host and the given
                // activity. On a match, only the cancelable flag and the indicator animation are
                // refreshed.
                if (it?.hostContext != null && it.hostContext.hashCode() == activity.hashCode()) {
                    it.setCancelable(cancelable)
                    it.showLoading()
                    return it
                }
            }

            // The new dialog replaces the stored one; earlier dialogs are no longer reachable from
            // here.
            val it = LoadingDialog(activity)
            instance = it
            instance?.setCancelable(cancelable)
            return instance!!
        }

        /**
         * 关闭正在显示的加载框
         */
        @Synchronized
        fun dismissExisting(activity: Activity) {
            // Any exception from dismiss is swallowed, so closing never throws to the caller.
            try {
                if (instance != null && instance?.isShowing == true) {
                    instance?.dismiss()
                }
            } catch (e: Exception) {
            }
        }
        /**
         * Shows the loading box (not cancelable) over activity; a null activity shows nothing.
         */
        @Synchronized
        fun showLoading(activity: Activity?) {
            if (activity != null) showDialog(activity, false)
        }

        fun show(activity: Activity?) = showLoading(activity)

        /**
         * Closes the loading box if one is showing.
         */
        @Synchronized
        fun hideLoading(activity: Activity?) {
            try {
                if (instance != null && instance?.isShowing == true) {
                    instance?.dismiss()
                }
            } catch (e: Exception) {
            }
        }

        fun hide(activity: Activity?) = hideLoading(activity)

        fun dismiss(activity: Activity?) = hideLoading(activity)

        fun dismissLoading(activity: Activity?) = hideLoading(activity)

        /**
         * Gives the same answer as isShowing.
         */
        fun isLoading(): Boolean = isShowing

        /**
         * 当前是否有activity显示着loading对话框
         */
        val isShowing: Boolean
            get() = instance != null && instance?.isShowing == true
    }

    /**
     * 创建该对话框的activity
     */
    val hostContext: Context? = context

    fun showLoading() {
        binding.loadingIndicator.smoothToShow()
    }
    /**
     * Inflated when the dialog is constructed, so showLoading can reach the indicator even before
     * onCreate has run.
     */
    private val binding:LoadingBinding = LoadingBinding.inflate(LayoutInflater.from(context))
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, which is why this comes first.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setDimAmount(0f) //失去焦点后屏幕亮度不会变暗
        setContentView(binding.root)
        // Every dialog gets its own ArcRotationIndicator, with its own animators.
        binding.loadingIndicator.setIndicator(ArcRotationIndicator())
        // Touches outside never close the dialog; the back key follows the setCancelable value
        // chosen in obtainDialog.
        setCanceledOnTouchOutside(false)
    }

    override fun onStart() {
        super.onStart()
        binding.loadingIndicator.show()
    }

    override fun onStop() {
        super.onStop()
        binding.loadingIndicator.hide()
    }
}
