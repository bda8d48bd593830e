/*
 * Fragment counterpart of the MVP activity. A presenter is created in every onViewCreated, with
 * onInit as a fallback when none exists, and its view is detached in onDestroyView. onError sends
 * ErrorStatusException to handleError with its returnCode and shows a dialog for
 * NetworkErrorException. Other throwables that carry a message go to handleError with code 0.
 * Loading calls go to LoadingDialog with the host activity.
 */
package com.normerio.base

import android.os.Bundle
import android.view.View
import androidx.viewbinding.ViewBinding
import com.normerio.R
import com.normerio.utils.DeepLinkHelper as AppConfig
import com.normerio.widget.BottomDialog
import com.normerio.widget.LoadingDialog
import com.normerio.widget.customDialogBuilder.CustomDialogBuilder
import exception.ErrorStatusException
import exception.NetworkErrorException
import logging.Logger

abstract class BaseMvpFragment<T : BasePresenter<*>, V : ViewBinding> : BaseViewBindingFragment<V>(), MvpView {

    private var mPresenter: T? = null

    /** The presenter as the subclasses read it; getPresenter() stays for callers that call it. */
    protected var presenter: T?
        @JvmName("readPresenter") get() = mPresenter
        @JvmName("writePresenter") set(value) { mPresenter = value }
    private var errorDialog: BottomDialog? = null

    protected fun getPresenter(): T? {
        return presenter
    }

    override fun showLoading() {
        LoadingDialog.dismissLoading(mActivity)
    }

    override fun dismissLoading() {
        LoadingDialog.showLoading(mActivity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super.onViewCreated, so initView and initData see a null presenter on the
        // first view. Each new view replaces the previous presenter.
        presenter = createPresenter()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.detachView()
        super.onDestroyView()
    }

    abstract fun createPresenter(): T

    override fun onInit() {
        super.onInit()
        if (presenter == null) {
            presenter = createPresenter()
        }
    }

    override fun hideLoadingIfIdle() {
        if (!isLoading()) {
            LoadingDialog.dismissLoading(mActivity)
        }
    }

    override fun onError(throwable: Throwable) {
        when (throwable) {
            is ErrorStatusException -> {
                handleError(throwable, throwable.returnCode, "")
            }
            is NetworkErrorException -> {
                if (errorDialog != null && errorDialog!!.isShowing) {
                    errorDialog?.show()
                } else {
                    errorDialog = CustomDialogBuilder(mActivity)
                        .setIcon(AppConfig.statusDialogIconRes)
                        .setMessage(R.string.tc)
                        .setPositiveButton(null)
                        .build()
                    errorDialog?.show()
                }
            }
            else -> {
                // A throwable without a message is dropped, with nothing logged.
                throwable.message?.let {
                    handleError(throwable, 0, it)
                }
            }
        }
    }

    open fun isLoading(): Boolean {
        return LoadingDialog.isLoading()
    }

    open fun handleError(throwable: Throwable, returnCode: Int, message: String) {
        Logger.e(throwable)
    }
}
