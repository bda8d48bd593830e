package com.normerio.init

import android.app.Activity
import android.os.Build
import androidx.multidex.MultiDexApplication
import api.CallSession
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ProcessUtils
import com.pika.lib_signal.SignalController
import com.umeng.commonsdk.UMConfigure
import com.normerio.greendao.manager.AppDaoManager
import com.normerio.greendao.manager.CacheDaoManager
import com.normerio.greendao.manager.CallPinHistoryManager
import com.normerio.greendao.manager.CloudContactDaoManager
import com.normerio.greendao.manager.ContactNameManager
import com.normerio.greendao.manager.CountryDaoManager
import com.normerio.greendao.manager.MessageManager
import com.normerio.greendao.manager.RecentManager
import com.normerio.greendao.manager.SipProfileInfoManager
import com.normerio.greendao.manager.SipSessionManager
import com.normerio.greendao.manager.UserSessionManager
import com.normerio.network.ApiRepository
import com.normerio.network.RetrofitClient
import com.normerio.utils.CountryManager
import com.normerio.utils.NotificationChannelHelper
import com.normerio.utils.PlaybackHandler
import com.normerio.utils.SignalCallback
import holder.ApplicationHolder
import imageloader.ImageLoader
import logger.LogLevel
import logger.Logger
import java.util.concurrent.ScheduledThreadPoolExecutor
import org.android.agoo.huawei.HuaWeiRegister
import startup.StartupTasks

open class PingMeApplication : MultiDexApplication() {

    lateinit var domain: ApiRepository

    lateinit var userSessionManager: UserSessionManager
    lateinit var contactManager: ContactNameManager
    lateinit var sipSessionManager: SipSessionManager
    lateinit var sipProfileInfoManager: SipProfileInfoManager
    lateinit var recentManager: RecentManager
    lateinit var cacheDaoManager: CacheDaoManager
    lateinit var messageDaoManager: MessageManager
    lateinit var recordDaoManager: CallPinHistoryManager
    lateinit var cloudContactDaoManager: CloudContactDaoManager
    lateinit var appDaoManager: AppDaoManager
    lateinit var countryDaoManager: CountryDaoManager
    lateinit var imageLoader: ImageLoader
    var sipUsernames: List<String> = arrayListOf()
    var contactNames: List<String> = arrayListOf()
    var keyValueMap: HashMap<String, String> = hashMapOf()

    val scheduledExecutor: ScheduledThreadPoolExecutor
        get() = mInitializer.executor

    val ringtoneController: CallSession
        get() = mInitializer.sipService

    lateinit var mInitializer: AppInitializer

    lateinit var soundPoolHandler: PlaybackHandler

    val currentActivity: Activity?
        get() {
            return mInitializer.currentActivity
        }

    override fun onCreate() {
        super.onCreate()

        LogUtils.i(DeviceUtils.getManufacturer())
        LogUtils.i(DeviceUtils.getModel())
        LogUtils.v(ProcessUtils.getCurrentProcessName(), "com.normerio")
        // Only the main process runs the app initialisation
        if (ProcessUtils.getCurrentProcessName().equals("com.normerio")) {

            Logger.init(applicationContext.packageName)
                .methodCount(3)
                .hideThreadInfo()
                .logLevel(LogLevel.NONE)

            LogUtils.getConfig()
                .setLogSwitch(false)

            // Must be set before startBackgroundLoad, whose background thread reads mApp.
            mApp = this

            ApplicationHolder.getInstance().attach(this)

            RetrofitClient.setup()

            CountryManager.preloadCountries()

            CrashHandler.instance

            // Must run before startBackgroundLoad and before any getter below. Until then
            // mInitializer is unset, and reading it throws UninitializedPropertyAccessException.
            // Subclasses can override this to supply another initializer.
            createInitializer()

            soundPoolHandler = PlaybackHandler()

            startBackgroundLoad()

            // Push registration is skipped only when DeviceUtils.getModel() returns exactly this value.
            if (DeviceUtils.getModel() != "FRD-AL00") {
                initPush()
            }
            // Notification channels exist only from API 26.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannelHelper.setup(this)
            }
        }

        // This runs in every process, outside the main-process check above.
        SignalController.initSignal(intArrayOf(3, 6, 11), this, SignalCallback())


    }

    /**
     * The Huawei registration and the Umeng pre-init run on the calling thread. The full Umeng
     * push init then runs on a new thread, so onCreate does not wait for it.
     */
    private fun initPush() {
        HuaWeiRegister.register(applicationContext)
        UMConfigure.setLogEnabled(true)
        PushInitializer.preInitUmeng(this)
        object : Thread() {
            override fun run() {
                PushInitializer.initUmengPush(applicationContext)
            }
        }.start()
    }

    open fun createInitializer() {
        mInitializer = VersionTopicInitializer()
    }

    fun isActivityVisible(activityClass: Class<out Activity?>): Boolean {
        return mInitializer.isActivityOpen(activityClass)
    }

    fun isInForeground(): Boolean {
        return mInitializer.isSipBound
    }


    /**
     * prepare() finishes on the calling thread before initialize2 starts on a separate thread.
     * That thread is not joined, so callers cannot rely on initialize2 having finished.
     */
    fun startBackgroundLoad() {
        StartupTasks.prepare()
        object : Thread() {
            override fun run() {
                mInitializer.initialize2(mApp)
            }
        }.start()
    }

    companion object {

        /**
         * This is assigned only in the main process. Reading it in any other process throws
         * UninitializedPropertyAccessException.
         */
        lateinit var mApp: PingMeApplication

    }
}
