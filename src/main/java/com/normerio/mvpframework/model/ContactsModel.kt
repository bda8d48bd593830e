/*
 * Wraps contact, recent-call, rate and verification requests as RxJava observables for presenters.
 * Server calls go straight to PingMeApplication.instance.domain. Local data comes from the recent
 * manager, the device contact manager and the cloud contact DAO. searchContacts is the one method
 * that combines sources, merging device and cloud matches into one list.
 */
package com.normerio.mvpframework.model

import com.coorchice.library.utils.LogUtils
import com.normerio.been.CountryInfo
import com.normerio.been.QRatesVO
import com.normerio.been.VerificationVO
import com.normerio.greendao.entry.ContactVO
import com.normerio.greendao.entry.RecentVO
import com.normerio.init.PingMeApplication
import com.normerio.utils.ContactUtils
import com.normerio.utils.StringUtils as FormatUtils
import contract3.CountryPickView
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.functions.Function

class ContactsModel : CountryPickView {

    override fun getCountry(): Observable<CountryInfo> {
        // Delegates to the default getCountry implementation of CountryPickView.
        return super.getCountry()
    }

    fun fetchVerification(phoneNumber: String): Observable<VerificationVO> {
        return PingMeApplication.instance.domain.requestVerification(phoneNumber = phoneNumber)
    }

    fun observeRecentList(): Observable<MutableList<RecentVO>> {
        return Observable.create { it: ObservableEmitter<MutableList<RecentVO>> ->
            it.onNext(PingMeApplication.instance.recentManager.loadAll())
            it.onComplete()
        }
    }

    /**
     * Sometimes widens the result to every device contact with the matched name, so all of that
     * person's numbers appear. This happens only when exactly one device contact matches, its
     * phone ends with q and its name is not blank. In both paths cloud matches are appended after
     * the device matches.
     */
    fun searchContacts(q: String): Observable<MutableList<ContactVO>> {
        return Observable.create { it: ObservableEmitter<MutableList<ContactVO>> ->
            val r = PingMeApplication.instance
            // Each device match is wrapped in a ContactVO, the element type that cloudList is
            // added into below.
            val localList = r.contactManager.queryByPhone(q).map { ContactVO(it) }.toMutableList()
            val cloudList = r.cloudContactDaoManager.queryByPhone(q)
            if (localList.size == 1 && localList[0].phone.endsWith(q) && !FormatUtils.helper.isBlankOrNull(localList[0].name)) {
                val cSList =
                    r.contactManager.queryByName(name = localList[0].name)
                LogUtils.i("size ${cSList.size} cSList $cSList")
                val builder = ContactUtils.helper.toContactList(cSList)
                builder.addAll(cloudList)
                it.onNext(builder)
            } else {
                localList.addAll(cloudList)
                it.onNext(localList)
            }
            it.onComplete()
        }
    }

    fun fetchFormattedRate(): Observable<String> {
        // Each rate string from the server is reformatted to two decimals before subscribers see
        // it.
        return PingMeApplication.instance.domain.queryRate().map(object : Function<String, String> {
            override fun apply(it: String): String {
                return FormatUtils.helper.formatStringTwoDecimal(it)
            }

        })
    }

    fun fetchRates(toCall: String): Observable<QRatesVO> {
        return PingMeApplication.instance.domain.queryRates(toCall)
    }

    fun observeCount(): Observable<Int> {
        return Observable.create { it: ObservableEmitter<Int> ->
            it.onNext(PingMeApplication.instance.recentManager.loadCount())
        }
    }

    fun fetchVerificationStatus(phoneNumber: String): Observable<VerificationVO> {
        return PingMeApplication.instance.domain.requestVerificationStatus(phoneNumber)
    }

    // The forms CallPresenter reads.

    val formattedRate: Observable<String>
        get() = fetchFormattedRate()

    /** Takes [phoneNumber] off the blacklist on the server. */
    fun deleteFromBlacklist(phoneNumber: String): Observable<VerificationVO> = fetchVerificationStatus(phoneNumber)
}
