/*
 * Base of the app start-up chain. initialize2 runs the steps in a fixed order: it starts Firebase,
 * binds the PJSUA2 SIP service, uploads a stored crash report, registers activity lifecycle
 * tracking, sets up the image loader and moves legacy folders, calls shutdown, and finally calls
 * the onInitialize hook that subclasses override. The service connection and the lifecycle
 * callbacks keep shared state (the SIP binder, the bound flag, the current activity and the set of
 * open activity class names), which the public getters expose to the rest of the app.
 */
package com.normerio.init

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.IBinder
import api.CallSession
import com.blankj.utilcode.util.FileUtils
import com.normerio.been.VerificationVO
import com.normerio.greendao.manager.GreenDaoManager
import com.normerio.service.ValidatePurchaseService
import com.normerio.service.sip.PjSua2Service
import com.normerio.utils.StringUtils
import logging.Logger
import java.io.File
import java.util.LinkedHashSet
import java.util.concurrent.ScheduledThreadPoolExecutor
import imageloader.ImageLoader
import imageloader.ImageLoaderConfig
import threadfactory.ConfigurableThreadFactory

/**
 * app 初始化安排
 */
abstract class AppInitializer {
    /**
     * Set only by the connection callbacks, so it stays null until the bind finishes and becomes
     * null again after a disconnect.
     */
    private var sipService: CallSession? = null
    private var sipBound = false

    /**
     * Changed only in onActivityStarted, so it holds the most recently started activity even after
     * that activity stops.
     */
    private var currentActivity: Activity? = null
    private val serviceConnection = object: ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            sipService = CallSession.Stub.asInterface(service)
            sipBound = true
        }
        override fun onServiceDisconnected(name: ComponentName?) {
            Logger.w("Sip PjSua2: ${name?.className}: onServiceDisconnected")
            sipService = null
            sipBound = false
        }
    }

    /**
     * Single-thread scheduled pool exposed for callers. It is separate from the five-thread
     * download pool built in initDownloader.
     */
    val executor = ScheduledThreadPoolExecutor(1)
    /**
     * Uses class names as keys, so a second instance of the same activity class adds nothing.
     * Destroying either instance removes the name.
     */
    private val activityNames = LinkedHashSet<String>()

    @Synchronized
    private fun shutdown() {
        val app = PingMeApplication.getInstance()
        app.contactDaoManager.release()
        app.cloudContactDaoManager.close()
        app.messageDaoManager.close()
    }

    /**
     * The cache directory is the external files directory. Downloads run on a five-thread pool of
     * daemon threads, with five retries.
     */
    private fun initDownloader(application: PingMeApplication) {
        val sdcard = StringUtils.getExternalFilesDirectory()
        com.blankj.utilcode.util.LogUtils.d("file ${sdcard.path}")
        val config = ImageLoaderConfig.Builder(application)
            .setCacheDir(sdcard)
            .setExecutor(ScheduledThreadPoolExecutor(5, ConfigurableThreadFactory.Builder().setNamePattern("download-schedule-pool-%d").setDaemon(true).build()))
            .setThreadCount(5)
            .setRetryCount(5)
            .build()
        ImageLoader.getInstance(application).init(config)
        // Migration runs below Android Q, or on Q and later when the app still has legacy external
        // storage. With scoped storage it is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
            com.blankj.utilcode.util.LogUtils.d("isExternalStorageLegacy false")
        } else {
            com.blankj.utilcode.util.LogUtils.d("isExternalStorageLegacy true")
            //从老目录迁移到新目录
            migrateLegacyFiles()
        }
    }

    /**
     * Both counters are locals captured by the callback object, so only these callbacks can see or
     * change them.
     */
    private fun registerActivityTracker(application: PingMeApplication) {
        var startedActivityCount = 0
        var isBackground = true
        application.registerActivityLifecycleCallbacks(object: Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                val name = activity::class.java.name
                activityNames.add(name)
            }

            override fun onActivityDestroyed(activity: Activity) {
                val name = activity::class.java.name
                activityNames.remove(name)
            }

            override fun onActivityStarted(activity: Activity) {
                // Increments the count, then resets it to 0 if the result is still not positive.
                // For example, -1 becomes 0 and stays 0, while 0 becomes 1.
                if (++startedActivityCount <= 0) {
                    startedActivityCount = 0
                }
                // isBackground starts true, so the first start after launch, and the first start
                // after every activity has stopped, runs the purchase check exactly once.
                if (isBackground) {
                    isBackground = false
                    ValidatePurchaseService.validate(activity)
                }
                currentActivity = activity
            }

            override fun onActivityStopped(activity: Activity) {
                // For example, with two activities started the count is 2. When one stops it is 1
                // and the app stays in the foreground. When the other stops it is 0 and the app is
                // marked background.
                if (--startedActivityCount <= 0) {
                    isBackground = true
                }
            }

            override fun onActivityResumed(activity: Activity) {}

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }
    /**
     * Handles three legacy folders (downloads, record and audio) and deletes the share folder.
     * Each move has its own try, so a failing move is logged and the later steps still run.
     */
    private fun migrateLegacyFiles(){
        //从老目录迁移到新目录
        val src = File(StringUtils.getSdcardImagePath() , "downloads")
        if (src.exists()) {
            val dst = StringUtils.getPicturesDirectory()
            try {
                // With Blankj's replace listener, returning false keeps any file already at the
                // destination instead of overwriting it.
                FileUtils.move(src, dst) { srcFile: File?, destFile: File? ->
                    com.blankj.utilcode.util.LogUtils.d("srcFile ${srcFile?.path}")
                    com.blankj.utilcode.util.LogUtils.d("destFile ${destFile?.path}")
                    false
                }
            } catch (e: Exception) {
                com.blankj.utilcode.util.LogUtils.e(e.message.toString() )
            }
        }

        // The share folder is deleted rather than moved, and this step is outside any try.
        val share = File(StringUtils.getSdcardImagePath() , "share")
        if(share.exists()) {
            FileUtils.delete(share)
        }

        val src2 = File(StringUtils.getSdcardImagePath() , "record")
        if (src2.exists()) {
            val dst: File = File(StringUtils.getExternalFilesDirectory() ,"record")
            try {
                FileUtils.move(
                    src2, dst
                ) { srcFile: File?, destFile: File? ->
                    com.blankj.utilcode.util.LogUtils.d("srcFile ${srcFile?.path}")
                    com.blankj.utilcode.util.LogUtils.d("destFile ${destFile?.path}")
                    false
                }
                // reload is inside the try, so it runs only when move returned without throwing.
                val recordDaoManager = PingMeApplication.getInstance().recordDaoManager
                recordDaoManager.reload()
            } catch (e: Exception) {
                com.blankj.utilcode.util.LogUtils.e(e.message.toString())
            }
        }

        val src3 = File(StringUtils.getSdcardImagePath() , "audio")
        if (src3.exists()) {
            val dst: File = File(StringUtils.getExternalFilesDirectory() ,"audio")
            try {
                FileUtils.move(
                    src3, dst
                ) { srcFile: File?, destFile: File? ->
                    com.blankj.utilcode.util.LogUtils.d("srcFile ${srcFile?.path}")
                    com.blankj.utilcode.util.LogUtils.d("destFile ${destFile?.path}")
                    false
                }
                // As with the record folder, the message DAO is reloaded only after the audio move
                // completes without an exception.
                val messageDaoManager = PingMeApplication.getInstance().messageDaoManager
                messageDaoManager.reload()
            } catch (e: Exception) {
                com.blankj.utilcode.util.LogUtils.e(e.message.toString())
            }
        }
    }

    private fun bindPjSua2Service(application: PingMeApplication) {
        val intent = Intent(application, PjSua2Service::class.java)
        // BIND_AUTO_CREATE creates the service if needed. The binder arrives later through
        // serviceConnection, not when bindService returns.
        application.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * Reads the report that CrashHandler stored on the previous crash. It does nothing if the
     * report is blank or null.
     */
    private fun sendPendingCrashReport() {
        val pendingCrashReport = GreenDaoManager.getPendingCrashReport()
        if (StringUtils.isBlankOrNull(pendingCrashReport)) {
            return
        }

        // The upload runs on the IO scheduler. Only success clears the stored report by saving "",
        // so a failed upload leaves it to be sent on the next launch.
        PingMeApplication.getInstance().domain
            .addCrashReport(pendingCrashReport)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe({ vo: VerificationVO? ->
                GreenDaoManager.saveCrashReport("")
                Logger.d("addCrashReport success")
            }, { e: Throwable -> Logger.e(e) })
    }

    /**
     * Hook called as the last step of initialize2. It is empty here.
     */
    open fun onInitialize() { }

    open fun initialize2(application: PingMeApplication) {
        com.blankj.utilcode.util.LogUtils.d("initializeApp")

        com.google.firebase.FirebaseApp.initializeApp(application) // 确保Firebase已经初始化
        bindPjSua2Service(application)  // bind PJSUA2服务
        sendPendingCrashReport()  // 提交上次的crash report
        registerActivityTracker(application)
        initDownloader(application)
        shutdown()
        onInitialize()
    }

    fun getCurrentActivity(): Activity? = currentActivity
    /**
     * The bind started here completes asynchronously, so the call that triggers it still returns
     * null. A later call returns the binder once onServiceConnected has run.
     */
    fun getSipService(): CallSession? {
        if(sipService == null) {
            val intent = Intent(PingMeApplication.getInstance(), PjSua2Service::class.java)
            PingMeApplication.getInstance().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        }
        return sipService
    }

    /**
     * Matches by class name against activityNames, so it is true while at least the name is
     * recorded, whatever the number of instances.
     */
    fun isActivityOpen(activityClass: Class<out Activity>): Boolean = activityNames.contains(activityClass.name)
    /**
     * Set and cleared only by the connection callbacks.
     */
    fun isSipBound(): Boolean = sipBound


}
