/*
 * Base activity for MVP screens built on view binding. It creates its presenter through
 * createPresenter in onCreate, recreates it in onRestart if it was cleared, and detaches the
 * presenter's view in onDestroy. Errors reported through onError become dialogs or handleError
 * calls. Loading calls go to LoadingDialog with this activity, and onPostCreated is a hook that
 * runs after onPostCreate.
 */
package com.normerio.base

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.normerio.R
import com.normerio.utils.DeepLinkHelper as AppConfig
import com.normerio.widget.BottomDialog
import com.normerio.widget.LoadingDialog
import com.normerio.widget.customDialogBuilder.CustomDialogBuilder
import exception.ApiException
import exception.ErrorStatusException
import exception.NetworkErrorException
import exception.ServerException
import logging.Logger
import org.greenrobot.eventbus.EventBus
import event.BalanceCheckEvent

abstract class BaseMvpActivity<T : BasePresenter<*>, V : ViewBinding> : BaseViewBindingActivity<V>(), MvpView {
    private var mPresenter: T? = null

    /** The presenter as the subclasses read it; getPresenter()/setPresenter() stay for callers that call them. */
    protected var presenter: T?
        @JvmName("readPresenter") get() = mPresenter
        @JvmName("writePresenter") set(value) { mPresenter = value }
    private var errorDialog2: BottomDialog? = null

    override fun showLoading() {
        LoadingDialog.dismissLoading(this)
    }

    override fun dismissLoading() {
        LoadingDialog.showLoading(this)
    }

    override fun hideLoadingIfIdle() {
        if (!isLoading()) {
            LoadingDialog.dismissLoading(this)
        }
    }

    override fun onError(throwable: Throwable) {
        // Branches are tested in this order, so a throwable matching several types takes the
        // first. ErrorStatusException goes to handleError with its returnCode and an empty
        // message.
        if (throwable is ErrorStatusException) {
            this.handleError(throwable, throwable.returnCode, "")
        } else {
            if (throwable is NetworkErrorException) {
                val dialog: BottomDialog? = this.errorDialog2
                // A dialog built earlier that is no longer on screen is shown again instead of
                // being rebuilt.
                if (dialog != null && !dialog.isShowing) {
                    this.errorDialog2?.show()
                    return
                }

                this.errorDialog2 = CustomDialogBuilder(this).setIcon(AppConfig.statusDialogIconRes).setMessage(R.string.tc).setPositiveButton(null as Int?).build()
                this.errorDialog2?.show()
            } else if (throwable is ServerException) {
                // Server errors get a freshly built dialog on every call; no reference to it is
                // kept.
                CustomDialogBuilder(this).setIcon(AppConfig.statusDialogIconRes).setMessage(R.string.H).setPositiveButton(null as Int?).setNegativeButton(null as Int?).build().show()
            } else if (throwable is ApiException) {
                // Shows the dialog for the exception, then posts BalanceCheckEvent(true) on the
                // default EventBus for its subscribers.
                AppConfig.showNewMessageDialog(this, throwable)
                EventBus.getDefault().post(BalanceCheckEvent(true))
            } else {
                // Other throwables reach handleError with code 0 only if they carry a message. A
                // null message ends the call with nothing shown or logged.
                throwable.message?.let {
                    this.handleError(throwable, 0, it)
                }
            }
        }

    }

    protected open fun onPostCreated() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so the presenter is already set while the superclass
        // onCreate runs.
        this.presenter = this.createPresenter()
        super.onCreate(savedInstanceState)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        this.onPostCreated()
    }

    override fun onRestart() {
        super.onRestart()
        // Rebuilds the presenter when it was set to null, for example through setPresenter(null).
        if (this.presenter == null) {
            this.presenter = this.createPresenter()
        }

    }

    /**
     * The default only logs the throwable; subclasses override it to react to returnCode or
     * message.
     */
    open fun handleError(throwable: Throwable, returnCode: Int, message: String) {
        Logger.e(throwable)
    }

    abstract fun createPresenter(): T

    protected fun getPresenter(): T? {
        return this.presenter
    }

    protected fun setPresenter(presenter: T?) {
        this.presenter = presenter
    }

    open fun isLoading(): Boolean {
        return LoadingDialog.isLoading()
    }

    override fun onDestroy() {
        // Detaches the presenter's view before super.onDestroy runs; a null presenter is skipped.
        if (this.presenter != null) {
            val current: BasePresenter<*>? = this.presenter
            if (current != null) {
                current.detachView()
            }
        }

        super.onDestroy()
    }
}
