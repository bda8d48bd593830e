/*
 * Handles the Serializable that RoverAccountResponseMapper returns. An ApiErrorResult is rethrown
 * as ErrorStatusException, and a success has its RoverAccountVO saved through apiRepository.
 */
package com.normerio.network

import com.normerio.base.BaseObjectBean
import com.normerio.been.RoverAccountVO
import exception.ErrorStatusException
import io.reactivex.Observable
import io.reactivex.ObservableSource
import java.io.Serializable

class RoverAccountHandler(private val apiRepository: ApiRepository):io.reactivex.functions.Function<Serializable, ObservableSource<*>>{
    override fun apply(it: Serializable): ObservableSource<*> {
        if(it is ApiErrorResult){
            throw ErrorStatusException(it.errorMessage, it.code, it.title)
        }
        else{
            val baseBean =it as BaseObjectBean<RoverAccountVO>
            val accountVO =baseBean.result

            apiRepository.saveAccountInfoFor(accountVO,false)
            // Emits a plain placeholder Object only after the save call has returned, so callers
            // receive no account data.
            return Observable.just(Object())

        }
    }
}
