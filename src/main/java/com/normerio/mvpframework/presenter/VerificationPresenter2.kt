/*
 * Presenter for a verification-code screen. It runs a one-per-second on-screen countdown and asks
 * RegistrationModel to send a verification email, passing the response and the address to the
 * RequestCodeView. Only a countdown started with method 3 is stored, so cancelCountdown, which
 * also runs whenever a new countdown is subscribed, can stop only a method-3 countdown.
 */
package com.normerio.mvpframework.presenter

import com.normerio.base.BaseActivity
import com.normerio.base.BasePresenter
import com.normerio.been.RequestToVerifyVO
import com.normerio.mvpframework.model.RegistrationModel
import com.normerio.utils.AppUtils
import contract3.RequestCodeView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import logging.Logger
import java.util.concurrent.TimeUnit

open class VerificationPresenter2(activity: BaseActivity) :
    BasePresenter<RequestCodeView>(activity) {
    private val model = RegistrationModel()

    private var countdownSubscription:Disposable?=null;
    fun startCountdown(method: Int) {
        // take(31) with map(30 - it) yields 30, 29, … 0 on the main thread, then completes. A tick
        // is skipped when the activity is no longer alive.
        val disposable = Observable.interval(0L, 1L, TimeUnit.SECONDS)
            .take(31)
            .doOnSubscribe {
                // Disposes of the previous method-3 countdown before the new one starts, so two
                // never tick at once for that method.
                cancelCountdown(method)
            }
            .map { 30 - it }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { next ->
                    if (AppUtils.isActivityAlive(activity)) {
                        view?.showCountdown(method, next)
                    }
                },
                { e -> Logger.e(e) }
            )
        if (method == 3){
            countdownSubscription = disposable;
        }
    }
    fun requestVerifyByEmail(email: String, method: Int) {
        if (!isViewAttached) {
            return
        }
        view?.dismissLoading()
        activity.subscribeWithAutoReset(
            "requestToVerifyByEmail",
            model.requestEmailVerification(email),
            {
                onVerifyNext(it,email)
            },
            {
                onVerifyError(it)
            },
            true
        )
    }

    private fun onVerifyError(e: Throwable) {
        view?.showLoading()
        view?.onError(e)
    }

    private fun onVerifyNext(it: RequestToVerifyVO, email:String) {
        view?.showLoading()
        view?.showVerifyEmail(it,email)
    }

    fun cancelCountdown(method:Int) {
        if (method == 3) {
            // takeIf skips a null or already disposed subscription, so calling this twice, or
            // before any countdown, does nothing.
            countdownSubscription?.takeIf { !it.isDisposed }?.dispose()
        }
    }
}
