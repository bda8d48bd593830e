/*
 * Wraps each AccountStatus in a one-item Observable that emits it unchanged, for steps such as
 * flatMap that must return an ObservableSource.
 */
package com.normerio.network

import com.normerio.base.AccountStatus
import io.reactivex.Observable
import io.reactivex.ObservableSource

internal  object ObservableJustFunction :
        io.reactivex.functions.Function<AccountStatus, ObservableSource<AccountStatus>> {
    override fun apply(it: AccountStatus): ObservableSource<AccountStatus> {
        return Observable.just(it)
    }

}
