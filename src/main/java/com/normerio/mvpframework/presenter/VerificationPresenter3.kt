/*
 * Drives a verification screen: it loads config, country and pre-request data from
 * RegistrationModel, requests a phone or email code, and runs a 30-second countdown per type.
 * Repository observables go through the activity's keyed subscribe helpers, and their results or
 * errors are passed to the RequestVerifyView. The loaded countryInfo supplies the tel code, so
 * loadCountryInfo must deliver before any phone request or tel code getter runs.
 */
package com.normerio.mvpframework.presenter

import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BasePresenter
import com.normerio.been.CountryInfo
import com.normerio.been.RequestToVerifyVO
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.model.RegistrationModel
import com.normerio.utils.AppUtils
import com.normerio.utils.ResUtils
import contract3.RequestVerifyView
import io.reactivex.android.schedulers.AndroidSchedulers
import exception.ErrorStatusException
import exception.ResultException
import logging.Logger
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class VerificationPresenter3(activity: BaseActivity, isUpdate: Boolean) :
    BasePresenter<RequestVerifyView>(activity) {

    /**
     * When true, a request is refused if the target phone or email equals the current user's.
     */
    private val updatePhone = isUpdate

    /**
     * Set by loadCountryInfo and read without a null check by trimmedTelCode.
     */
    private var countryInfo: CountryInfo? = null
    private val repository = RegistrationModel()

    /**
     * Holds one countdown disposable each for types 1, 2 and 3, set in startCountdown and disposed
     * in cancelCountdown.
     */
    private var timerDisposable: Disposable? = null
    private var requestDisposable: Disposable? = null
    private var resendDisposable: Disposable? = null

    var countdownSeconds: Int = 10

    fun onViewAttached() {
    }

    fun loadConfig() {
        // Each loader returns early while no view is attached, so nothing is subscribed.
        if (!isViewAttached) return
        view?.dismissLoading()
        activity.subscribeKeyed("getConfig", repository.getConfig(), {
            view?.showConfig(it)
        }, {
            view?.showLoading()
            view?.onError(it)
        })
    }

    fun loadCountryInfo() {
        if (!isViewAttached) return
        view?.dismissLoading()

        activity.subscribeKeyed("getCountryInfo", repository.getCountryInfo(), {
            view?.showLoading()
            // A repeat delivery with the same shortName is ignored, so the view is not refreshed
            // and the stored object stays the earlier one.
            if (countryInfo != null && countryInfo!!.shortName == it.shortName) {
                return@subscribeKeyed
            } else {
                countryInfo = it
                view?.showCountryInfo(it)
            }
        }, {
            view?.showLoading()
            Logger.e(it)
        })
    }

    /**
     * Throws NullPointerException if no country info has been loaded yet.
     */
    fun trimmedTelCode() = countryInfo!!.trimTelCode

    fun preRequestToVerify(telCode: String) {
        if (!isViewAttached) return
        view?.dismissLoading()
        activity.subscribeKeyed("preRequestToVerify", repository.getPreRequest(telCode), {
            view?.showLoading()
            view?.showPreVerify(it)
        }, {
            view?.showLoading()
            view?.onError(it)
        })
    }

    fun requestVerificationCode(param: String, type: Int) {
        if (!isViewAttached) return
        view?.dismissLoading()
        // Types below 3 send a code to the phone number, and types 3 and above send one to param
        // as an email address.
        if (type < 3) {
            // The tel code is prefixed with no separator, so "86" and "123456" give "86123456".
            val fullPhone = trimmedTelCode() + param // param ===> phone
            val observable = Observable.create<Any> {
                if (updatePhone) {
                    val userSessionManager = PingMeApplication.get().userSessionManager

                    if (userSessionManager.currentUser.PHONE == fullPhone) {
                        // Throwing inside Observable.create reaches the error callback, so
                        // handleVerifyError passes it to view.onError and no code is requested.
                        throw ErrorStatusException(ResUtils.getString(R.string.qb), 0)
                    } else {
                        it.onNext(Any())
                    }
                } else {
                    it.onNext(Any())
                }
            }.flatMap {
                repository.requestPhoneVerification(type, trimmedTelCode(), fullPhone)
            }
            // The two trailing codes are the same return codes that handleVerifyError handles.
            activity.subscribeWithAutoReset("getVerificationCodeByPhone",
                observable,
                {
                    view?.showLoading()
                    view?.showVerifyRequest(it, fullPhone, type)
                },
                {
                    handleVerifyError(it)
                },
                true, 100020, 300004)
        } else {
            val observable = Observable.create<Any> {
                if (updatePhone) {
                    val userSessionManager = PingMeApplication.get().userSessionManager

                    if (userSessionManager.currentUser.EMAIL == param) {
                        throw ErrorStatusException(ResUtils.getString(R.string.pb), 0)
                    } else {
                        it.onNext(Any())
                    }
                } else {
                    it.onNext(Any())
                }
            }.flatMap {
                repository.requestEmailVerification(param)
            }
            activity.subscribeWithAutoReset("getVerificationCodeByEmail",
                observable, {
                view?.showLoading()
                view?.showVerifyEmail(it, param)
            }, {
                handleVerifyError(it)
            }, true, 100020)
        }
    }

    fun startCountdown(type: Int) {
        // interval(0, 1s).take(31) emits 0 to 30 once a second, starting at once, and map turns
        // these into 30 down to 0; doOnSubscribe first disposes the previous countdown of the same
        // type.
        Observable.interval(0, 1, TimeUnit.SECONDS).take(31)
            .doOnSubscribe { cancelCountdown(type) }
            .map { (30 - it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (AppUtils.isActivityAlive(activity)) {
                    view?.showCountdown(type, it)
                }
            }, {
                Logger.e(it)
            }).also {
                // A type other than 1, 2 or 3 is not stored, so cancelCountdown cannot stop it.
                if (type == 1) {
                    timerDisposable = it
                } else if (type == 2) {
                    requestDisposable = it
                } else if (type == 3) {
                    resendDisposable = it
                }
            }
    }

    fun cancelCountdown(type: Int) {
        // Only the disposable of the given type is disposed, and only while it is still live, so
        // the other countdowns keep running.
        if (type == 1 && timerDisposable != null && !timerDisposable!!.isDisposed) {
            timerDisposable!!.dispose()
            return
        }

        if (type == 2 && requestDisposable != null && !requestDisposable!!.isDisposed) {
            requestDisposable!!.dispose()
            return
        }

        if (type == 3 && resendDisposable != null && !resendDisposable!!.isDisposed) {
            resendDisposable!!.dispose()
            return
        }
    }

    private fun handleVerifyError(e: Throwable) {
        LogUtils.i(e)
        // A ResultException with code 100020 shows the returned RequestToVerifyVO, code 300004
        // goes to showError, and any other code makes no view call.
        if (e is ResultException) {
            if (e.returnCode == 100020) {
                val requestToVerifyVO = e.result
                if (requestToVerifyVO is RequestToVerifyVO) {
                    view?.showVerifyError(requestToVerifyVO, e.message ?: "")
                }
            } else if (e.returnCode == 300004) {
                view?.showError(e)
            }
        } else {
            // Other error types, including the ErrorStatusException from the same-phone or
            // same-email check, go to onError.
            view?.showLoading()
            view?.onError(e)
        }
    }

    companion object

    /** The loaded country's tel code, trimmed (the register screens' names for trimmedTelCode). */
    fun getCountryCode() = trimmedTelCode()

    /**
     * Like getCountryCode and countryCode, this needs country info to be loaded, because it calls
     * trimmedTelCode.
     */
    fun getTelCode() = trimmedTelCode()

    /**
     * The property's generated getter would clash with getCountryCode on the JVM, so the getter is
     * renamed.
     */
    @get:JvmName("countryCodeValue")
    val countryCode: String
        get() = trimmedTelCode()

    /**
     * Renamed for the JVM because the countdownSeconds property already generates
     * getCountdownSeconds and setCountdownSeconds.
     */
    @JvmName("countdownSecondsValue")
    fun getCountdownSeconds(): Int = countdownSeconds

    @JvmName("updateCountdownSeconds")
    fun setCountdownSeconds(seconds: Int) {
        countdownSeconds = seconds
    }
}
