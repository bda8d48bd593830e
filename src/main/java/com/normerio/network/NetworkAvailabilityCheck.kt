/*
 * Receives a Disposable but only checks the network. When none is available, it shows a toast
 * saying no network was found and throws NetworkErrorException, so the caller's stream fails.
 */
package com.normerio.network

import com.normerio.utils.NetworkUtils
import exception.NetworkErrorException
import logging.Logger
import io.reactivex.disposables.Disposable

internal  object NetworkAvailabilityCheck : io.reactivex.functions.Consumer<Disposable> {
    override fun accept(t: Disposable) {
        if (!NetworkUtils.isNetworkAvailable()) {
            Logger.showToast("没有找到可用网络")
            throw NetworkErrorException()
        }
    }
}
