package com.normerio.network

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

/** For retryWhen: retries up to [maxRetries] times, [delayMs] apart, then passes the error on. */
class RetryWithDelay(private val maxRetries: Int, private val delayMs: Long) :
    Function<Observable<Throwable>, ObservableSource<*>> {

    constructor(maxRetries: Int, delayMs: Int) : this(maxRetries, delayMs.toLong())

    private var retryCount = 0

    override fun apply(errors: Observable<Throwable>): ObservableSource<*> {
        return errors.flatMap { error ->
            if (++retryCount <= maxRetries) {
                Observable.timer(delayMs, TimeUnit.MILLISECONDS)
            } else {
                Observable.error<Any>(error)
            }
        }
    }
}
