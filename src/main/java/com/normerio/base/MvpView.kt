package com.normerio.base

/**
 * A base interface for Mvp View
 */
interface MvpView {
    fun showLoading()

    fun dismissLoading()

    /**
     * Dismisses the loading dialog only when the implementer reports it is not loading.
     */
    fun hideLoadingIfIdle()

    fun onError(throwable: Throwable)
}
