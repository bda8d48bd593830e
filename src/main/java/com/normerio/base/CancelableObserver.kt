package com.normerio.base

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Forwards to the wrapped observer until cancel() is called. cancel() disposes the upstream
 * subscription and drops every later event, so a cancelled request reaches no callback.
 */
class CancelableObserver<T>(private val delegate: Observer<T>) : Observer<T> {
    private var disposable: Disposable? = null
    @Volatile
    private var cancelled = false

    fun cancel() {
        cancelled = true
        disposable?.dispose()
        disposable = null
    }

    fun isCancelled(): Boolean = cancelled

    override fun onSubscribe(d: Disposable) {
        // Cancelled before the subscription arrived: drop it at once.
        if (cancelled) {
            d.dispose()
            return
        }
        disposable = d
        delegate.onSubscribe(d)
    }

    override fun onNext(t: T) {
        if (!cancelled) delegate.onNext(t)
    }

    override fun onError(e: Throwable) {
        if (!cancelled) delegate.onError(e)
    }

    override fun onComplete() {
        if (!cancelled) delegate.onComplete()
    }
}
