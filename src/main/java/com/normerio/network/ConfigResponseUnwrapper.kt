/*
 * Reverses ConfigResultMapper's split. An ApiErrorResult is turned into a thrown
 * ErrorStatusException that carries its message, code and title. Anything else is re-emitted as a
 * one-item BaseObjectBean<ConfigVO> stream.
 */
package com.normerio.network

import com.normerio.base.BaseObjectBean
import com.normerio.been.ConfigVO
import exception.ErrorStatusException
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.io.Serializable

object ConfigResponseUnwrapper :  Function<Serializable, ObservableSource<out BaseObjectBean<ConfigVO>>>{
    override fun apply(t: Serializable): ObservableSource<out BaseObjectBean<ConfigVO>> {
        if (t is ApiErrorResult) {
            throw ErrorStatusException(t.errorMessage, t.code, t.title)
        } else {
            return Observable.just(t as BaseObjectBean<ConfigVO>)
        }
    }

}
