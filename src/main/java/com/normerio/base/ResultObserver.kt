/*
 * Observer that hands stream events to caller-supplied callbacks and routes errors by exception
 * type before they reach the caller. onNext and onComplete are passed straight through. onError
 * may show a dialog, start the guide flow or call BaseActivity.handleApiError; specifiedCode lets
 * a caller take chosen ErrorStatusException codes itself.
 */
package com.normerio.base

import android.content.DialogInterface
import com.normerio.R
import com.normerio.utils.AppUtils
import com.normerio.utils.DeepLinkHelper
import com.normerio.widget.customDialogBuilder.CommonDialogBuilder
import exception.ErrorStatusException
import exception.QRatesException
import exception.SmsIdResultException
import exception.SubscribeResultException
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import logging.Logger

/**
 * 把结果交给回调, 并统一处理 特定的 异常
 *
 **/
class ResultObserver<T>(
        private val onCompleteAction: Action?,
        private val onErrorConsumer: Consumer<Throwable>?,
        private val activity: BaseActivity,
        private val specifiedCode: IntArray,
        private val onNextConsumer: Consumer<in T>
) : Observer<T> {

    //错误
    override fun onError(e: Throwable) {
        // With no error consumer, every error is dropped here: no dialog and no callback.
        onErrorConsumer?.run {
            try {
                if (e is QRatesException) {
                    // The consumer is passed to onCustomError and not called here.
                    if (!activity.isFinishing) activity.onCustomError(e, this)
                } else if (e is SmsIdResultException) {
                    //弹出框提示
                    if (!activity.isFinishing) CommonDialogBuilder(activity)
                            .setMessage(e.result.content)
                            .setPositiveButton(R.string.Ha, DialogInterface.OnClickListener { dialog, _ ->
                                dialog.dismiss()
                                // The consumer is never called for this type; the positive button
                                // only opens the link.
                                AppUtils.openLink(activity, e.result.link)
                            }, false)
                            .setNegativeButton(R.string.qc, null).build().show()
                } else if (e is SubscribeResultException) {
                    // Stored on the activity so the next onResume passes it to
                    // DeepLinkHelper.checkGuide.
                    activity.pendingCode = DeepLinkHelper.resolveGuideCode(e.result.profileStatus, e.result.profileStatus)
                    DeepLinkHelper.showGuide(activity.pendingCode, e.result.needSetPhone, activity) { code ->
                        activity.retryCode = code
                        // A result of 2 is reset to -1 before the error is passed on.
                        if (activity.retryCode == 2) {
                            activity.retryCode = -1
                        }
                        accept(e)
                    }
                } else if (e is ErrorStatusException) {
                    // Example: specifiedCode [100010] with returnCode 100010 goes straight to the
                    // consumer with no dialog; so does any code while the activity is finishing.
                    if (!activity.isFinishing && !specifiedCode.contains(e.returnCode)) {
                        activity.handleApiError(e, this)
                    } else {
                        accept(e)
                    }
                } else {
                    accept(e)
                }
            } catch (ex: Exception) {
                // Anything thrown by the consumer or the handlers is logged and swallowed, so it
                // never escapes onError.
                Logger.e(ex)
            }
        }
    }

    //完成
    override fun onComplete() {
        onCompleteAction?.run()
    }

    //下一步
    override fun onNext(t: T) {
        onNextConsumer.accept(t)
    }

    //订阅
    override fun onSubscribe(d: Disposable) {

    }
}
