/*
 * Builds country lists as lazy Observables: each stream does its lookup when subscribed, emits one
 * list and completes. Full mode puts cached countries ahead of the default CountryManager list,
 * and search hands the query to CountryManager.
 */
package com.normerio.mvpframework.model

import com.normerio.been.CountryInfo
import com.normerio.init.PingMeApplication
import com.normerio.utils.CountryManager
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

class CountryRepository {

    fun getCountries(isComplete: Boolean): Observable<List<CountryInfo>> {
        return Observable.create { emitCountries(isComplete, it) }
    }

    private fun emitCountries(isComplete: Boolean, emitter: ObservableEmitter<List<CountryInfo>>) {
        val defaultCountries = CountryManager.getInstance().countryList
        if (!isComplete) {
            emitter.onNext(defaultCountries)
        } else {
            // The cached list is changed in place, with the defaults appended after it, so cached
            // entries come first. A country found in both lists appears twice, because nothing
            // removes duplicates.
            val hottestCountries = PingMeApplication.getInstance().getCacheDaoManager()
                .getCachedCountries()
                .apply { addAll(defaultCountries) }
            emitter.onNext(hottestCountries)
        }
        emitter.onComplete()
    }

    fun searchCountries(q: String): Observable<List<CountryInfo>> {
        return Observable.create { emitSearchedCountries(q, it) }
    }

    private fun emitSearchedCountries(q: String, emitter: ObservableEmitter<List<CountryInfo>>) {
        emitter.onNext(CountryManager.getInstance().searchCountries(q))
        emitter.onComplete()
    }
}
