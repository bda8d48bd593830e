package com.normerio.base

/**
 * A base interface for Mvp View
 */
interface MvpView {
    /** The request's answer has come (as the callers call it, and the views that stop their refresh here): closes the loading box. */
    fun showLoading()

    /** A request starts (as the callers call it before one, and onPageStarted): shows the loading box. */
    fun dismissLoading()

    /**
     * Dismisses the loading dialog only when the implementer reports it is not loading.
     */
    fun hideLoadingIfIdle()

    fun onError(throwable: Throwable)
}
