/*
 * Splash presenter that opens MainActivity only after two things finish: a three-tick timer, and
 * an account step that runs after device system info is collected. startCountdown starts both at
 * once. Each path sets its own flag inside synchronized(this) and calls goToMainIfReady, which
 * launches MainActivity and finishes the splash activity once both flags are true, and only once.
 * A failed system-info call still runs the account step, and a failed account step still counts as
 * done, so errors in either step do not hold back navigation. checkPermissions works apart from
 * this and tells the view which permissions to request.
 */
package com.normerio.mvpframework.presenter

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.normerio.base.BaseActivity
import com.normerio.base.BasePresenter
import com.normerio.greendao.manager.SystemInfoStore
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.model.DeviceInfoCollector
import com.normerio.network.RetrofitClient
import com.normerio.ui.activity.MainActivity
import com.normerio.utils.StringUtils
import contract3.ContactRequestView
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit

class SplashPresenter(activity: BaseActivity) :
    BasePresenter<ContactRequestView>(activity) {

    // 权限列表（根据系统版本调整）
    private val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // From Android 13 (TIRAMISU) on, posting notifications needs a runtime grant, so it is
        // only added to the list there.
        arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS,
            Manifest.permission.READ_PHONE_STATE)
    } else {
        arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE)
    }
    private val model = DeviceInfoCollector()
    private val timeoutSeconds: Long = 3L
    /**
     * These flags are read and written only under synchronized(this), because the timer's
     * doFinally runs on RxJava's computation scheduler while the request callbacks may run
     * elsewhere.
     */
    private var timerElapsed: Boolean = false
    private var registerDone: Boolean = false
    private var navigated: Boolean = false

    @SuppressLint("CheckResult")
    fun startCountdown(){
        // interval(0, 1 s) shifted by delay(1 s) and cut by take(3) emits 0, 1 and 2 at about 1, 2
        // and 3 seconds. doFinally then fires once, after completion, an error or disposal, and
        // marks the timer as done.
        Observable.interval(0L, 1L, TimeUnit.SECONDS)
            .delay(1L,TimeUnit.SECONDS)
            .take(timeoutSeconds)//触发次数
            .doFinally {
                onTimerFinished()
            }
            .subscribe(
                { next ->
                    LogUtils.d("Start timing : $next")
                },
                { e ->
                    LogUtils.e(e)
                }
            )

        activity.subscribeKeyed(
            "initSystemInfo",
            model.getUserSystemInfo(),
            {
                createRoverAccount()
            },
            {
                onSystemInfoError(it)
            }
        )


    }

    /**
     * The decision rests on the READ_CONTACTS grant alone. When it is granted the view gets
     * showBlockEmpty; otherwise the view receives the version-dependent list.
     */
    fun checkPermissions() {
        if (ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.READ_CONTACTS
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            LogUtils.d("has Permission")
            view?.showBlockEmpty()
        } else {
            LogUtils.d("has no permissions and apply")
            view?.showRequestedNumbers(permissions.toList())
        }
    }

    /**
     * The chain emits whether the session is registered, makes sure a UNIQUE_DEVICE_ID is stored,
     * then either throws when the user is already registered or requests getCallPin. Both the
     * success and the error callback set registerDone, so an already registered user reaches
     * MainActivity through onRoverError.
     */
    fun createRoverAccount() {
        activity.subscribeKeyed(
            "createRoverAccount",
            Observable.create<Boolean> {
                createRoverSource(it)
            }.map {
                val systemInfo = SystemInfoStore.loadSystemInfo()
                if (StringUtils.isEmpty(systemInfo.UNIQUE_DEVICE_ID)) {
                    // A missing id becomes a random UUID, then "_", then the RetrofitClient
                    // suffix, and is saved. Later runs find it stored and keep it.
                    systemInfo.UNIQUE_DEVICE_ID =
                        UUID.randomUUID().toString() + "_" + RetrofitClient.getDeviceIdSuffix()
                    SystemInfoStore.saveSystemInfo(systemInfo)
                }
                return@map it
            }.flatMap {
                LogUtils.d(TimeUtils.date2String(Date()))
                if (it) {
                    throw IllegalStateException("user has registered, so return")
                }
                return@flatMap model.getCallPin()
            },
            {
                LogUtils.d(TimeUtils.date2String(Date()))
                synchronized(this) {
                    registerDone = true
                    goToMainIfReady()
                }
            },
            {
                onRoverError(it)
            }
        )

    }

    /**
     * Emits a single value and never completes, so the outcome comes from the getCallPin result or
     * from the exception thrown in flatMap.
     */
    private fun createRoverSource(it: ObservableEmitter<Boolean>) {
        LogUtils.d(TimeUtils.date2String(Date()))
        it.onNext(
            PingMeApplication
                .getInstance()
                .userSessionManager
                .isRegistered()
        )
    }

    private fun onTimerFinished() {
        LogUtils.d("执行TIME次后最终到此")
        synchronized(this) {
            timerElapsed = true
            goToMainIfReady()
        }
    }

    private fun goToMainIfReady() {
        LogUtils.d(timerElapsed,registerDone)
        // navigated stops a second launch if this is reached again after both flags are set, for
        // example when the account chain reports twice.
        if (timerElapsed && registerDone && !navigated) {
            navigated = true
            LogUtils.d("go to main")
            MainActivity.launch(activity, activity.intent.extras)
            activity.finish()
        }
    }

    private fun onRoverError(e: Throwable) {
        /**
         * 无论该错误作何处理，都应该允许跳转进主页
         */
        LogUtils.e(e)
        LogUtils.d(TimeUtils.date2String(Date()))
        synchronized(this) {
            registerDone = true
            goToMainIfReady()
        }
    }

    /**
     * Falls back to the account step, so a failed info call cannot leave registerDone false.
     */
    private fun onSystemInfoError(e: Throwable) {
        createRoverAccount()
        LogUtils.e(e)
    }
}
