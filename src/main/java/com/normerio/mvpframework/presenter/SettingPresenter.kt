/*
 * Runs account, configuration, push-token and purchase requests for a HomeView screen. Each public
 * method takes an observable from one AppConfigModel and passes it to the activity's
 * subscribeKeyed under a string key. Results and errors then go to view callbacks, EventBus,
 * dialogs or the local cache. Seven of the twelve public methods first check isViewAttached, and
 * several call dismissLoading before the request and showLoading in both callbacks. handShaking is
 * the most involved path: it handles results on the main thread, picks its failure handling by
 * exception type, and when its stream ends it starts the private push-token registration.
 */
package com.normerio.mvpframework.presenter

import android.content.Intent
import com.blankj.utilcode.util.LogUtils
import com.google.firebase.messaging.FirebaseMessaging
import com.umeng.message.PushAgent
import com.umeng.message.IUmengRegisterCallback
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BasePresenter
import com.normerio.been.PaymentMethod
import com.normerio.been.ZipVO
import com.normerio.greendao.manager.UserSettingsPrefs
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.model.AppConfigModel
import com.normerio.ui.activity.WebViewActivity
import com.normerio.utils.DeepLinkHelper as AppConfig
import com.normerio.utils.ResUtils as ResourceUtils
import com.normerio.widget.customDialogBuilder.CustomDialogBuilder
import contract3.HomeView
import event.BalanceCheckEvent
import exception.ApiException
import exception.ErrorCodeException
import exception.ErrorStatusException
import exception.UpgradeRequiredException
import io.reactivex.Observable
import io.reactivex.functions.Function3
import logging.Logger
import org.greenrobot.eventbus.EventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * Each instance is bound to the BaseActivity it receives, which runs every subscription through
 * subscribeKeyed and is also the context for dialogs, the chooser launch and the logout calls.
 */
class SettingPresenter(activity: BaseActivity) : BasePresenter<HomeView>(activity) {

    /**
     * Every request in this class is built from this one model instance; the presenter only
     * subscribes and dispatches results.
     */
    private val model: AppConfigModel = AppConfigModel()

    /** 握手时暂存、稍后处理的消息异常 */
    var pendingException: ApiException? = null
        /**
         * Only handShaking assigns it, and only when messages are deferred, overwriting any
         * earlier value; other classes can read it but not set it.
         */
        private set

    /** 版本更新信息 */
    fun getVersionInfo() {
        if (!isViewAttached) return

        val observable = model.upgradeInfo

        activity.subscribeKeyed(
            "getVersionInfo",
            observable,
            { bean ->
                view?.showLoading()
                // The failure callback only calls showLoading, so a failed version check is not
                // reported to the view.
                view?.showUpgrade(bean)
            },
            {
                view?.showLoading()
            }
        )
    }

    /** 退出登录 */
    fun logout() {
        if (!isViewAttached) return
        // dismissLoading is called before the request, and each callback below calls showLoading
        // before it reports the result or the error.
        view?.dismissLoading()

        val observable = model.logoutFromActivity(activity)

        activity.subscribeKeyed(
            key = "logout",
            obs = observable,
            onNext = { bean ->
                view?.showLoading()
                Logger.i("logout success")
                view?.showLogout(bean)
            },
            onError = { e ->
                view?.showLoading()
                view?.onError(e)
            }
        )
    }

    /** 清除未接来电 */
    fun cleanMissCallRecent() {
        val observable = model.unreadCount

        // The emitted value is only logged; on success the view is always told there are zero
        // missed calls, whatever the model returned.
        activity.subscribeKeyed(
            key = "cleanMissCallRecent",
            obs = observable,
            onNext = { bean ->
                LogUtils.d(bean)
                view?.showMissedCalls(0)
            },
            onError = { e ->
                view?.onError(e)
            }
        )
    }

    /** 删除账号 */
    fun delAccount() {
        // There is no attach check here; every view call is null-safe, so a detached view simply
        // skips them, and the success value is not inspected.
        val observable = model.accountVerification

        activity.subscribeKeyed(
            key = "delAccount",
            obs = observable,
            onNext = { bean ->
                view?.showHomeEmpty()
                view?.showLoading()
            },
            onError = { e ->
                view?.onError(e)
                view?.showLoading()
            }
        )
    }

    /** 注册推送token请求 */
    private fun updateBaseInfo() {
        // 获取 Firebase Token
        val getFirebaseToken = Observable.create<String> { emitter ->
            try {
                // Every outcome ends with exactly one item and completion, so the zip below always
                // gets a Firebase value: the token, or an empty string on failure, on a null
                // result or on a synchronous exception.
                FirebaseMessaging.getInstance().token
                    .addOnCompleteListener { task ->
                        if (!task.isSuccessful) {
                            // exception ignored
                            emitter.onNext("")
                            emitter.onComplete()
                            // Returning here keeps a failed task from reaching task.result and
                            // emitting a second time.
                            return@addOnCompleteListener
                        }
                        val token = task.result ?: ""
                        emitter.onNext(token)
                        emitter.onComplete()
                    }
            } catch (e: Exception) {
                LogUtils.e(e)
                emitter.onNext("")
                emitter.onComplete()
            }
        }.timeout(3, TimeUnit.SECONDS) {
            // 超时时返回空字符串
            it.onNext("")
            // This is timeout's fallback source: if no item arrives within 3 seconds, the stream
            // switches to it and emits an empty string, so a stalled Firebase call delays
            // registration by about 3 seconds at most.
            it.onComplete()
        }

        // 获取推送 Token（使用 UMeng 回调转换为 Observable）
        val getPushTokens = Observable.create<String> { emitter ->
            PushAgent.getInstance(PingMeApplication.instance).register(object : IUmengRegisterCallback {

                // Each UMeng outcome maps to one item, the device token on success or an empty
                // string on failure, so the zip never waits on a failed registration.
                override fun onSuccess(deviceToken: String) {
                    emitter.onNext(deviceToken)
                    emitter.onComplete()
                }

                override fun onFailure(errCode: String, errDesc: String) {
                    Logger.w("$errCode : $errDesc")
                    // 失败时返回空字符串
                    emitter.onNext("")
                    emitter.onComplete()
                }
            })
        }.timeout(3, TimeUnit.SECONDS) {
            // This is the same 3-second fallback as the Firebase source: a missing UMeng callback
            // becomes an empty token.
            it.onNext("")
            it.onComplete()
        }

        // 获取设备 ID
        val getDeviceId = Observable.create<String> { emitter ->
            val did = UserSettingsPrefs.getDeviceId()
            // The stored device id is read synchronously each time the zip subscribes.
            emitter.onNext(did)
            emitter.onComplete()
        }

        // Each emission of the verification status starts a fresh zip, and its value is ignored.
        // Example: Firebase answers in 1 second, UMeng times out at 3 seconds and the id is "d1";
        // after about 3 seconds the zip emits tag1 as the Firebase token, tag2 as "" and tag3 as
        // "d1".
        val observable = model.getVerificationStatus()
            .flatMap {
                Observable.zip(
                    getFirebaseToken,
                    getPushTokens,
                    getDeviceId,
                    Function3 { token1: String, token2: String, deviceId: String ->
                        ZipVO().apply {
                            tag1 = token1  // Firebase Token
                            tag2 = token2  // 推送 Token
                            tag3 = deviceId
                        }
                    })
            }
            .flatMap { zipVO ->
                LogUtils.i(zipVO)
                // The arguments are ordered as the Firebase token, the UMeng token, an empty
                // string, then the device id, and either token may be empty.
                model.registerPushTokens(zipVO.tag1, zipVO.tag2, "", zipVO.tag3)
            }

        // 完成请求，不需要处理结果
        activity.subscribeKeyed(
            key = "executeUpdateBaseInfo",
            obs = observable,
            onNext = {
                LogUtils.v("updateBaseInfo success")
            },
            onError = { throwable ->
                LogUtils.e(throwable)
            }
        )
    }

    /** 握手 */
    fun handShaking() {
        if (!isViewAttached) return

        val account = PingMeApplication.instance.userSessionManager
        // Without a valid session no handshake is sent, so updateBaseInfo, which is only called
        // from this request's doFinally, does not run either.
        if (!account.isSessionValid) return

        view?.dismissLoading()

        // observeOn delivers both callbacks on the main thread, where the dialogs below are built
        // and shown.
        val observable = model.handShaking
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                // doFinally runs after success, after an error or on disposal, so push tokens are
                // re-registered after every handshake attempt.
                updateBaseInfo()
            }

        activity.subscribeKeyed(
            "handShaking",
            observable,
            {
                view?.showLoading()
                // The balance event is also posted by the error branches, except the
                // ErrorCodeException branch, the upgrade branch and the returnCode 100014 branch.
                EventBus.getDefault().post(BalanceCheckEvent(true))
            },
            { e ->
                when (e) {
                    is ErrorCodeException -> {
                        // when takes the first matching branch, so the order of these type checks
                        // decides the handling. Here the session is ended with logout2, and the
                        // message dialog appears only after that succeeds; a failed remote logout
                        // falls back to logoutLocally.
                        view?.showLoading()
                        val obser = activity.logout2()
                        // This reuses the key "logout", the same key that logout() subscribes
                        // with.
                        activity.subscribeKeyed(
                            key = "logout",
                            obs = obser,
                            onNext = {
                                CustomDialogBuilder(activity)
                                    .setMessage(e.message)
                                    .setConfirmButton { dialog, _ ->
                                        dialog.dismiss()
                                    }
                                    .buildDialog()
                                    .show()
                            },
                            onError = { logoutError ->
                                LogUtils.e(logoutError)
                                activity.logoutLocally()
                            },
                        )
                    }

                    is UpgradeRequiredException -> {
                        view?.showLoading()
                        // The dialog has only a confirm button, which opens the exception's
                        // UpgradeLink in a WebViewActivity, then dismisses the dialog and calls
                        // onBackPressed on the activity.
                        val upgradeDialog = CustomDialogBuilder(activity)
                            .setMessage(e.message)
                            .setConfirmButton { dialog, _ ->
                                WebViewActivity.start(
                                    activity,
                                    e.UpgradeLink,
                                    ResourceUtils.getStringById(R.string.k9),
                                    ResourceUtils.getStringById(R.string.qc)
                                )

                                dialog.dismiss()
                                activity.onBackPressed()
                            }
                            .buildDialog()
                        upgradeDialog.show()
                    }

                    is ApiException -> {
                        view?.showLoading()

                        // When messages are deferred, the exception is kept in pendingException
                        // instead of being shown now; in both cases the balance event is posted.
                        if (UserSettingsPrefs.shouldDeferMessage()) {
                            pendingException = e
                        } else {
                            AppConfig.showNewMessageDialog(activity, e)
                        }
                        EventBus.getDefault().post(BalanceCheckEvent(true))
                    }

                    is ErrorStatusException -> {
                        view?.showLoading()
                        // Only returnCode 100014 ends the session, and the same number is the last
                        // argument passed to subscribeKeyed below. Any other status posts the
                        // balance event and is logged.
                        if (e.returnCode == 100014) {
                            val obser = activity.logout2()
                            activity.subscribeKeyed(
                                key = "logout",
                                obs = obser,
                                onNext = {
                                    Logger.d("handshaking logout success")
                                },
                                onError = { logoutError ->
                                    Logger.e(logoutError)
                                    activity.logoutLocally()
                                },
                            )
                        } else {
                            EventBus.getDefault().post(BalanceCheckEvent(true))
                            Logger.e(e)
                        }
                    }

                    else -> {
                        // Any throwable not matched above is logged and still triggers a balance
                        // check.
                        EventBus.getDefault().post(BalanceCheckEvent(true))
                        Logger.e(e)
                    }
                }
            },
            100014
        )
    }

    /** 反馈信息 */
    fun sendFeedback() {
        // The model supplies a ready-made intent, which is wrapped in a system chooser titled by
        // R.string.C3.
        val observable = model.shareIntent
        activity.subscribeKeyed(
            key = "feedback",
            obs = observable,
            onNext = { intent ->
                activity.startActivity(
                    Intent.createChooser(
                        intent,
                        ResourceUtils.getStringById(R.string.C3)
                    )
                )
            },
            onError = { throwable ->
                Logger.e(throwable)
            }
        )
    }

    /** 获取广告配置 */
    fun getAdConfig() {
        if (!isViewAttached) return

        val observable = model.bannerAds

        // As in getVersionInfo, a failure only calls showLoading and is not reported.
        activity.subscribeKeyed(
            "getAdConfig",
            observable,
            { bean ->
                view?.showLoading()
                view?.showBanner(bean)
            },
            {
                view?.showLoading()
            }
        )
    }

    /** 黑名单 */
    fun getBlacklist() {
        // No view is involved: the list is written straight to the cache DAO, and on failure the
        // error is only logged and nothing is saved.
        val observable = model.blackList

        activity.subscribeKeyed(
            key = "getBlacklistList",
            obs = observable,
            onNext = { bean ->
                PingMeApplication.instance.cacheDaoManager.saveBlackList(bean.list)
            },
            onError = { e ->
                Logger.e(e)
            }
        )
    }

    /** Google 内购 商品id */
    fun getGoogleProdList() {
        if (!isViewAttached) return
        view?.dismissLoading()
        // The product ids go to showSkus unchanged, whereas getPaymentMethods builds its SKU list
        // itself.
        val observable = model.productIds

        activity.subscribeKeyed(
            key = "getGoogleProdList",
            obs = observable,
            onNext = { data ->
                view?.showLoading()
                view?.showSkus(data)
            },
            onError = { e ->
                view?.showLoading()
                view?.onError(e)
            }
        )
    }

    /** 获取支持的内购支付方式 */
    fun getPaymentMethods() {
        if (!isViewAttached) return
        view?.dismissLoading()

        val observable = model.paymentMethods

        activity.subscribeKeyed(
            key = "getPaymentMethods",
            obs = observable,
            onNext = { bean ->
                view?.showLoading()
                if (bean.paymentMethods.size > 0) {
                    // Only the first payment method is used. Example: if it lists products with
                    // pids "a" and "b", showSkuList receives ["a", "b"]; an empty paymentMethods
                    // list leaves only the showLoading call.
                    val paymentMethods: PaymentMethod = bean.paymentMethods[0]
                    val skus = ArrayList<String>()
                    paymentMethods.prodList.forEach {
                        skus.add(it.pid)
                    }
                    view?.showSkuList(skus)
                }
            },
            onError = { e ->
                view?.showLoading()
                view?.onError(e)
            }
        )
    }

    /** 注册奖金 */
    fun getRegisterBonus() {
        if (!isViewAttached) return
        view?.dismissLoading()

        // The emitted config string is not passed to the view: both callbacks call showLoading,
        // and only the failure callback reports the error.
        val observable = model.configString

        activity.subscribeKeyed(
            key = "getRegisterBonus",
            obs = observable,
            onNext = { bonus ->
                view?.showLoading()
            },
            onError = { e ->
                view?.showLoading()
                view?.onError(e)
            }
        )
    }

    /** 历史会话新消息数量 */
    fun getUnReadMessage() {
        // There is no attach check: the count goes to showCount through a null-safe call, and
        // errors are only logged.
        val observable = model.contactCount

        activity.subscribeKeyed(
            key = "getUnReadMessage",
            obs = observable,
            onNext = { int ->
                view?.showCount(int)
            },
            onError = { e ->
                Logger.e(e)
            }
        )
    }
}
