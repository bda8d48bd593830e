/*
 * Rethrows an ApiErrorResult itself as the stream error. Anything else is cast to
 * BaseObjectBean<VerificationVO> and wrapped in a one-item Observable.
 */
package com.normerio.network

import com.normerio.base.BaseObjectBean
import com.normerio.been.VerificationVO
import io.reactivex.Observable
import io.reactivex.ObservableSource
import java.io.Serializable

internal  val UnwrapResponseFunction = io.reactivex.functions.Function<Serializable, ObservableSource<BaseObjectBean<VerificationVO>>> {
    if (it is ApiErrorResult) {
        throw it
    } else {
        return@Function Observable.just(it as BaseObjectBean<VerificationVO>)
    }
}
