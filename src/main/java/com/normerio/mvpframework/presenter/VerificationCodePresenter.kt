/*
 * Presenter for a verification-code screen that locks a number for an app, collects the
 * verification SMS it receives and can send a code SMS or fetch the verification record.
 * lockVerificationCode stops any running poll, asks the server for a locked number and stores the
 * returned app and phone in the fields that later list requests use. pollVerificationSms then
 * refetches the list until markVerificationDone is called, and watchSmsPush and fetchSmsListOnce
 * feed the same smsListVO. The newNumber flag drives setVerifying and is cleared whenever any SMS
 * arrives or one is sent.
 */
package com.normerio.mvpframework.presenter

import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BasePresenter
import com.normerio.been.LockNumber
import com.normerio.been.SmsInfo
import com.normerio.been.VerifySmsListVO
import com.normerio.greendao.entry.MessageVO
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.model.VerificationModel
import com.normerio.network.RetryWithDelay
import com.normerio.ui.activity.RechargeActivity
import com.normerio.utils.ResUtils
import com.normerio.utils.StringUtils
import com.normerio.widget.customDialogBuilder.CustomDialogBuilder
import contract3.LockView
import exception.ErrorStatusException
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe

class VerificationCodePresenter(
    activity: BaseActivity,
    private var code: String,
    private var app: String,
    private var number: String,
    private var numberType: Int,
    val appName: String
) : BasePresenter<LockView>(activity) {
    //  Model层
    private val verificationModel: VerificationModel = VerificationModel()
    /**
     * True when number holds any non-digit character: "13800000000" gives false, while the "Get a
     * New Number" set by requestNewNumber gives true.
     */
    private var newNumber = !StringUtils.isDigitsOnly(number)
    val hasNewNumber: Boolean
        get() = newNumber

    /**
     * Read by the poll's doAfterNext; once true, fetched results stop raising the retry error.
     */
    private var verificationDone = false

    private var smsListVO = VerifySmsListVO()

    //  定时获取验证短信
    var startTime = 0L
        private set
    /**
     * 900000 ms, which is 15 minutes, measured from startTime.
     */
    val timeout = 15 * 60 * 1000

    fun watchSmsPush(messageVO: MessageVO) {
        if (!isViewAttached()) return
        // Emits true and completes if the pushed message id is already in smsListVO; a match
        // therefore leaves the list unchanged.
        val subscription = Observable.create(ObservableOnSubscribe<Boolean> {
            for (sms in smsListVO.smsList) {
                if (sms.smsId == messageVO.id) {
                    it.onNext(true)
                    it.onComplete()
                    break
                }
            }
            it.onNext(false)
        }).map {
            // A new message is inserted at index 0, so the newest push is shown first.
            if (!it) {
                val smsInfo = SmsInfo()
                smsInfo.smsId = messageVO.id
                smsInfo.date = StringUtils.formatDateTime(messageVO.timeStamp.toLong())
                smsInfo.text = messageVO.content

                smsListVO.smsList.add(0, smsInfo)
            }
            smsListVO
        }.doOnNext {
            // Updates the stored status of this message through messageDaoManager once the list
            // has been updated.
            PingMeApplication.instance.messageDaoManager.updateStatus(
                messageVO.id, 18
            )
        }

        activity.subscribeKeyed(
            "onGetSmsPushSuccess",
            subscription, {
                newNumber = false
                view?.showVerifySmsList(it)
            }, {
                view?.onError(it)
            })
    }

    fun pollVerificationSms() {
        if (!isViewAttached()) return
        // Resetting startTime here restarts the 15-minute window that both this poll and
        // fetchSmsListOnce check.
        startTime = System.currentTimeMillis()
        val subscription = verificationModel.getVerifySmsList(app, number)
            .doAfterNext {
                // 验证未完成时抛出异常，触发重试以继续轮询
                if (!verificationDone) {
                    // Each result reaches the subscriber before this error, so the view updates on
                    // every round. retryWhen then re-subscribes through RetryWithDelay, called
                    // with Int.MAX_VALUE and 5000L.
                    throw Throwable("retry getVerificationCodeSmsList")
                }
            }.retryWhen(
                RetryWithDelay(
                    Int.MAX_VALUE, 5000L
                )
            )

        activity.subscribeInBackground(
            "onGetVerificationCodeSmsList",
            subscription, {
                // Past the window the keyed request is cancelled, but the result already delivered
                // is still applied below.
                if (System.currentTimeMillis() - startTime > timeout) {
                    LogUtils.d("stop GetVerificationCodeSmsList")
                    activity.cancelRequest("onGetVerificationCodeSmsList")
                }
                LogUtils.i(it)
                smsListVO = it
                if (it.smsList.isNotEmpty()) {
                    newNumber = false
                    view?.showVerifySmsList(it)
                }
                // Called even for an empty list, so the view always learns whether a number is
                // still awaiting its first SMS.
                view?.setVerifying(newNumber)
            }, {
                view?.onError(it)
            })
    }

    fun fetchSmsListOnce() {
        if (!isViewAttached()) return
        // Before any poll has started, startTime is 0, so this check is true and the method does
        // nothing.
        if (System.currentTimeMillis() - startTime > timeout) {
            return
        }
        val subscription = verificationModel.getVerifySmsList(app, number)
        activity.subscribeKeyed("getVerificationCodeSmsListOneTime",
            subscription, {
                smsListVO = it
                if (it.smsList.isNotEmpty()) {
                    newNumber = false
                    view?.showVerifySmsList(it)
                }
                view?.setVerifying(newNumber)
            }, {
                view?.onError(it)
            })
    }

    fun requestNewNumber() {
        // This placeholder makes newNumber true on its own terms as well. It is sent as the
        // current number in the verifyLockCode call below.
        number = "Get a New Number"
        newNumber = true
        smsListVO = VerifySmsListVO()
        // Clears the shown list before a different number is locked.
        view?.showVerifySmsList(smsListVO)
        lockVerificationCode(true)
    }

    fun lockVerificationCode(needLog: Boolean) {
        if (!isViewAttached()) return
        view?.dismissLoading()
        // Stops the running poll so it cannot keep fetching for the number being replaced.
        activity.cancelRequest("onGetVerificationCodeSmsList")
        val subscription = Observable.create(ObservableOnSubscribe<LockNumber> {
            // The previously cached lock is passed along as the old phone and app for the
            // verifyLockCode request.
            it.onNext(PingMeApplication.instance.cacheDaoManager.getLockNumber())
        }).flatMap {
            LogUtils.d(app, number, code, it.phone, it.app, needLog, appName)
            verificationModel.verifyLockCode(
                app,
                number,
                code,
                it.phone,
                it.app,
                needLog,
                numberType
            )
        }.doOnNext {
            LogUtils.i(it)
            val lockNumber = LockNumber()
            lockNumber.app = it.number.app
            lockNumber.phone = it.number.phone
            // The returned lock replaces the cached one, so the next lockVerificationCode call
            // sends it as the previous lock.
            PingMeApplication.instance.cacheDaoManager.saveLockNumber(lockNumber)
            it.number.appName = appName

            app = it.number.app
            // Later calls to pollVerificationSms and fetchSmsListOnce use the new app and number.
            number = it.number.phone
        }

        activity.subscribeKeyed("lockVerificationCodePhone", subscription, {
            view?.showLoading()
            view?.showLockVerification(it)
        }, {
            view?.showLoading()
            // Return code 300002 opens a dialog whose buttons either go back or open
            // RechargeActivity and then go back. Any other error simply leaves the screen.
            if (it is ErrorStatusException && it.returnCode == 300002) {
                CustomDialogBuilder(activity)
                    .setIcon(R.mipmap.J1)
                    .setTitle(ResUtils.getString(R.string.O2))
                    .setMessage(it.message)
                    .setNegativeButton(R.string.qc) { dialog, _ ->
                        dialog.dismiss()
                        activity.onBackPressed()
                    }
                    .setPositiveButton(R.string.l6) { dialog, _ ->
                        dialog.dismiss()
                        RechargeActivity.start(
                            activity,
                            ResUtils.getString(R.string.qc)
                        )
                        activity.onBackPressed()
                    }.create().show()
            } else {
                activity.onBackPressed()
            }
        }, 300002)
    }

    fun markVerificationDone() {
        // Cancels the poll first; the flag then stops the retry loop in any subscription still
        // running.
        activity.cancelRequest("onGetVerificationCodeSmsList")
        verificationDone = true
    }

    fun sendCodeSms(from: String, to: String, text: String, app: String) {
        if (!isViewAttached()) return
        view?.dismissLoading()
        val subscription = verificationModel.sendVerificationText(from, to, text, app)
        activity.subscribeKeyed(
            "sendCodeSms", subscription,
            {
                // A sent code SMS counts as progress, so newNumber is cleared just as when an SMS
                // arrives.
                newNumber = false
                view?.setSending(true)
                view?.showLoading()
            }, {
                view?.setSending(false)
                view?.showLoading()
                view?.onError(it)
            }
        )
    }

    fun subVerificationCode(app: String, number: String) {
        if (!isViewAttached()) return
        view?.dismissLoading()
        val subscription = verificationModel.getVerificationRecord(app, number)
        activity.subscribeKeyed("subVerificationCodePhone", subscription,
            {
                // onUnlocked is only reached when getVerificationRecord succeeds; errors go to
                // onError instead.
                view?.onUnlocked()
                view?.showLoading()
            },
            {
                view?.showLoading()
                view?.onError(it)
            }
        )
    }

    /** Subscribes the verification-code number [number] of [app] (LockNumberVerifyView's name). */
    fun subscribeNumber(app: String, number: String) = subVerificationCode(app, number)
}
