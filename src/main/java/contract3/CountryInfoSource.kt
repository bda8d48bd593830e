/*
 * Gives implementers default Rx sources for app config and the selected country. getCountry falls
 * back to getCountryInfo unless an implementer overrides it.
 */
package contract3

import com.normerio.been.ConfigVO
import com.normerio.been.CountryInfo
import com.normerio.init.PingMeApplication
import com.normerio.utils.CountryManager
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

interface CountryInfoSource {
    /**
     * The config comes from the domain of the application's DAO manager.
     */
    fun getConfig(): Observable<ConfigVO> =
        PingMeApplication.getAppDaoManager().getDomain().config()

    /**
     * Observable.create runs its block again for each subscription, so the selected country is
     * read at that moment and emitted once before completion.
     */
    fun getCountryInfo(): Observable<CountryInfo> = Observable.create<CountryInfo> {
        emitCountryInfo(it)
    }

    /** The selected country, as ContactsModel overrides it. */
    fun getCountry(): Observable<CountryInfo> = getCountryInfo()

    private fun emitCountryInfo(emitter: ObservableEmitter<CountryInfo>) {
        emitter.onNext(CountryManager.getSelectedCountry())
        emitter.onComplete()
    }
}
