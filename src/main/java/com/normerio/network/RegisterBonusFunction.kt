/*
 * Emits the bonus of each RegisterBonusVO as a one-item Observable. Observable.just rejects null
 * items, so a null bonus would fail the stream.
 */
package com.normerio.network

import com.normerio.been.RegisterBonusVO
import io.reactivex.Observable
import io.reactivex.ObservableSource

object RegisterBonusFunction  : io.reactivex.functions.Function<RegisterBonusVO, ObservableSource<out String>> {
    override fun apply(it: RegisterBonusVO): ObservableSource<out String> {
        return Observable.just(it.bonus)
    }
}
