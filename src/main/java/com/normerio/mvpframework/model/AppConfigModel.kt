/*
 * Wraps the app-wide domain service, the local DAO managers and a share-intent helper as RxJava
 * Observables for presenters to subscribe to. Network-backed members return the domain Observable
 * directly. Local reads are wrapped in Observable.create, so the query runs only at subscription
 * and on the subscribing thread. Each property getter builds a fresh Observable on every access,
 * so nothing is cached between calls. Only handShaking adds logic of its own: a forced-upgrade
 * check and a switch to the main thread.
 */
package com.normerio.mvpframework.model

import android.content.Intent
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.been.BannerAdsVo
import com.normerio.been.BlackListVO
import com.normerio.been.HandShakingVO
import com.normerio.been.LogoutVO
import com.normerio.been.PaymentMethodsVO
import com.normerio.been.UpgradeVo
import com.normerio.been.VerificationVO
import com.normerio.init.PingMeApplication
import com.normerio.utils.AppUtils
import exception.UpgradeRequiredException
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class AppConfigModel {

    /**
     * Emits one new, empty LogoutVO for each item the activity's logout Observable emits; the
     * contents of the original item are discarded.
     */
    fun logoutFromActivity(activity: BaseActivity): Observable<LogoutVO> {
        val observable = activity.logout();
        return observable.map { LogoutVO() }
    }


    fun getVerificationStatus(): Observable<VerificationVO> {
        return PingMeApplication.instance.domain.queryVerification()
    }

    fun registerPushTokens(firebaseToken: String, umToken: String, hwToken: String, gtToken: String): Observable<VerificationVO> {
        return PingMeApplication.instance.domain.uploadPushTokens(firebaseToken,umToken,hwToken,gtToken)
    }

    val handShaking: Observable<HandShakingVO>
        get() = PingMeApplication.instance.domain.handShaking()
                .flatMap {
                    // A forced upgrade turns the response into an error: the exception thrown
                    // inside flatMap reaches subscribers as onError, carrying the M1 message and
                    // the upgrade link, and the handshake value is never emitted.
                    if (it.needforceupgrade== "yes") {
                        throw UpgradeRequiredException(
                                R.string.M1,
                                it.upgradelink
                        )
                    }
                    // Only responses that pass the upgrade check continue, and everything
                    // downstream of observeOn runs on the Android main thread.
                    return@flatMap  Observable.just(it)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { }

    val contactCount: Observable<Int>
        get() = Observable.create {
            it.onNext(PingMeApplication.instance.messageDaoManager.countMessages())
            it.onComplete()
        }

    val accountVerification: Observable<VerificationVO>
        get() = PingMeApplication.instance.domain.verifyAccount()

    val unreadCount: Observable<Int>
        get() = Observable.create {
            it.onNext(PingMeApplication.instance.recentManager.countUnread())
            it.onComplete()
        }

    val shareIntent: Observable<Intent>
        get() {
            return Observable.create {
                val shareIntent = AppUtils.createShareIntent();
                shareIntent.putExtra(Intent.EXTRA_TEXT, "")
                it.onNext(shareIntent)
                it.onComplete()
            }
        }

    val upgradeInfo: Observable<UpgradeVo>
            get() {
                return PingMeApplication.instance.domain.checkUpgrade()
            }

    val configString: Observable<String>
        get() = PingMeApplication.instance.domain.getRegisterBonus2()

    val paymentMethods: Observable<PaymentMethodsVO>
        get() = PingMeApplication.instance.domain.loadPaymentMethods()

    val bannerAds: Observable<BannerAdsVo>
        get() = PingMeApplication.instance.domain.loadBannerAds()

    val blackList: Observable<BlackListVO>
        get() = PingMeApplication.instance.domain.loadBlackList()

    val productIds: Observable<List<String>>
        get() = Observable.create {
            // Reads the locally cached handshake rather than a fresh network one. It keeps one pid
            // per product in prodlist order, duplicates included, so an empty prodlist emits an
            // empty list.
            val tokens = PingMeApplication.instance.cacheDaoManager.loadHandShaking()
            val productIds = ArrayList<String>()
            for (p in tokens.prodlist) {
                productIds.add(p.pid)
            }
            it.onNext(productIds)
            it.onComplete()
        }
}
