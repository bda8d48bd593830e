/*
 * Ignores the VerificationVO and emits a single Boolean. The value is true only when the forward
 * value given at construction equals 1; 0 or any other value gives false.
 */
package com.normerio.network

import com.normerio.been.VerificationVO
import io.reactivex.Observable
import io.reactivex.ObservableSource

internal class ForwardFlagFunction(private val forward: Int) : io.reactivex.functions.Function<VerificationVO, ObservableSource<out Boolean>> {
    override fun apply(it: VerificationVO): ObservableSource<out Boolean> {
        return if (forward == 1) {
            Observable.just(true)
        } else {
            Observable.just(false)
        }
    }

}
