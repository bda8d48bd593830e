/*
 * Drives a phone verification screen: it loads the country, sends a pre-request for a tel code,
 * requests an SMS or voice code, and runs a per-method countdown. The country from loadCountryInfo
 * is stored and supplies the trimmed tel code. getVerificationCode and the tel code accessors use
 * that code, so an empty prefix is used until a country has loaded. Timers are kept per method,
 * with 1 for SMS and 2 for voice. A new countdown cancels the running one for the same method
 * before it starts.
 */
package com.normerio.mvpframework.presenter

import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BasePresenter
import com.normerio.been.CountryInfo
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.model.RegistrationModel
import com.normerio.utils.AppUtils
import com.normerio.utils.ResUtils
import contract3.PreVerifyView
import io.reactivex.android.schedulers.AndroidSchedulers
import exception.ErrorStatusException
import logging.Logger
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

open class PhoneVerifyPresenter(activity: BaseActivity) : BasePresenter<PreVerifyView>(activity) {

    /**
     * Holds the running SMS countdown (method 1) so that disposeTimer can stop it.
     */
    private var smsTimerSubscription: Disposable? = null
    /**
     * Holds the running voice countdown (method 2).
     */
    private var voiceTimerSubscription: Disposable? = null
    private var countdown = 10
    private val repository = RegistrationModel()
    private var countryInfo: CountryInfo? = null

    open fun loadCountryInfo() {
        if (!isViewAttached) return
        view?.dismissLoading()
        val observable = repository.getCountryInfo()
        activity.subscribeKeyed("getCountryInfo", observable,
                { countryInfo ->
                    view?.showLoading()
                    // When the newly loaded country has the same shortName as the stored one,
                    // nothing is stored or shown again. On the first load the stored value is
                    // null, so the country is always kept and shown.
                    this.countryInfo?.let {
                        if (it.shortName == countryInfo.shortName) {
                            return@subscribeKeyed
                        }
                    }
                    this.countryInfo = countryInfo
                    view?.showCountryInfo(countryInfo)
                },
                {
                    view?.showLoading()
                    Logger.e(it)
                })
    }


    /**
     * Gives an empty string until a country has loaded.
     */
    fun getTrimmedTelCode() = countryInfo?.trimTelCode ?: ""

    open fun preRequestToVerify(telCode: String) {
        if (!isViewAttached) return
        view?.dismissLoading()
        val observable = repository.getPreRequest(telCode)
        activity.subscribeKeyed("preRequestToVerify", observable,
                { o ->
                    view?.showLoading()
                    view?.showPreVerify(o)
                },
                { t ->
                    view?.showLoading()
                    view?.onError(t)
                }
        )
    }

    open fun getVerificationCode(param: String, method: Int) {
        if (!isViewAttached) return
        view?.dismissLoading()

        // For example, a trimmed tel code of "44" and a param of "7700" give "447700".
        val fullPhone = getTrimmedTelCode() + param

        val preObservable = Observable.create<Any> { emitter ->
            if (!PingMeApplication.instance.userSessionManager.isAnonymous()) {
                // A signed-in user may not request a code for the number already on the account
                if (PingMeApplication.instance.userSessionManager.getUserInfo().PHONE == fullPhone) {
                    // In RxJava a throw inside create reaches the subscriber as onError, so the
                    // flatMap below never runs. The view's onError receives this exception.
                    throw ErrorStatusException(ResUtils.helper.getString(R.string.w9), 0);
                }
                emitter.onNext(Any())
            } else {
                emitter.onNext(Any())
            }
        }

        val observable = preObservable
                .flatMap { repository.requestPhoneVerification(method, getTrimmedTelCode(), fullPhone) }
        activity.subscribeWithAutoReset("getVerificationCode1", observable,
                { vo ->
                    view?.showLoading()
                    view?.showVerifyRequest(vo, fullPhone, method)
                },
                { t ->
                    view?.showLoading()
                    view?.onError(t)
                },
                true)


    }

    fun setCountdown(c: Int) {
        countdown = c
    }

    /**
     * Method 1 touches only the SMS timer and method 2 only the voice timer. Any other value, or a
     * timer that is missing or already disposed, does nothing.
     */
    open fun disposeTimer(method: Int) {
        if (method == 1 &&
                smsTimerSubscription?.isDisposed == false) {
            smsTimerSubscription?.dispose()
            return
        }

        if (method == 2 &&
                voiceTimerSubscription?.isDisposed == false) {
            voiceTimerSubscription?.dispose()
        }
    }

    /**
     * Calling this again for the same method restarts from 30. doOnSubscribe disposes the old
     * timer first, and the new one then replaces it in its field. A method other than 1 or 2 is
     * never stored, so disposeTimer cannot stop it.
     */
    open fun startCountdown(method: Int) {
        // Emits 30 down to 0, one value per second
        val subscription = Observable.interval(0, 1, TimeUnit.SECONDS).take(31)
                .doOnSubscribe {
                    disposeTimer(method)
                }
                .map {
                    30 - it
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            // Ticks are dropped once the activity is no longer alive, but the
                            // timer keeps running.
                            if (AppUtils.isActivityAlive(activity)) {
                                view?.showCountdown(method, it)
                            }
                        },
                        {
                            Logger.e(it)
                        }
                )
        when (method) {
            1 -> smsTimerSubscription = subscription
            2 -> voiceTimerSubscription = subscription
        }
    }

    /**
     * A property named trimmedTelCode would compile to a getter called getTrimmedTelCode(), which
     * clashes with the function above on the JVM. JvmName gives the getter a different name.
     */
    @get:JvmName("trimmedTelCodeValue")
    val trimmedTelCode: String
        get() = getTrimmedTelCode()
}
