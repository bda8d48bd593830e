/*
 * Runs app-wide setup when the process starts, then serves as a global registry for managers and
 * helpers. onCreate does the heavy setup only in the process named "com.normerio", in a fixed
 * order: static references, database, network client, country preload, crash handler, initializer,
 * sound handler, background load, push and notification channel. It then registers the signal
 * handler in every process. The scheduler, ringtone controller, current activity and visibility
 * checks all read mInitializer, so createInitializer() or setInitializer() must run before they
 * are used.
 */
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
import com.normerio.utils.CallNotifier as PlaybackHandler
import com.normerio.utils.SignalCallback
import holder.ApplicationHolder
import imageloader.ImageLoader
import logging.LogLevel
import logging.Logger
import java.util.concurrent.ScheduledThreadPoolExecutor
import org.android.agoo.huawei.HuaWeiRegister
import startup.StartupTasks

open class PingMeApplication : MultiDexApplication() {

    /**
     * The JvmName renames the property getter, because its default JVM name getDomain() would
     * clash with the explicit getDomain() below. The other renamed fields follow the same pattern
     * for the same reason.
     */
    @get:JvmName("domainField")
    lateinit var domain: ApiRepository

    @get:JvmName("userSessionManagerField")
    lateinit var userSessionManager: UserSessionManager
    @get:JvmName("contactManagerField")
    lateinit var contactManager: ContactNameManager
    lateinit var sipSessionManager: SipSessionManager
    lateinit var sipProfileInfoManager: SipProfileInfoManager
    @get:JvmName("recentManagerField")
    lateinit var recentManager: RecentManager
    @get:JvmName("cacheDaoManagerField")
    lateinit var cacheDaoManager: CacheDaoManager
    @get:JvmName("messageDaoManagerField")
    lateinit var messageDaoManager: MessageManager
    @get:JvmName("recordDaoManagerField")
    lateinit var recordDaoManager: CallPinHistoryManager
    lateinit var cloudContactDaoManager: CloudContactDaoManager
    @get:JvmName("appDaoManagerField")
    lateinit var appDaoManager: AppDaoManager
    lateinit var countryDaoManager: CountryDaoManager
    @get:JvmName("imageLoaderField")
    lateinit var imageLoader: ImageLoader
    /**
     * These three start empty and are replaced by assignment, so readers see an empty collection
     * until something sets them.
     */
    var sipUsernames: List<String> = arrayListOf()
    var contactNames: List<String> = arrayListOf()
    var keyValueMap: HashMap<String, String> = hashMapOf()

    /**
     * Reads through mInitializer on every access and caches nothing; before mInitializer is
     * assigned, this throws UninitializedPropertyAccessException.
     */
    val scheduledExecutor: ScheduledThreadPoolExecutor
        get() = mInitializer.executor

    /**
     * Nullable because mInitializer.getSipService() may return null, so callers must handle a
     * missing session.
     */
    val ringtoneController: CallSession?
        get() = mInitializer.getSipService()

    /**
     * Assigned by createInitializer() in onCreate, which runs only in the main process, or by
     * setInitializer().
     */
    lateinit var mInitializer: AppInitializer

    /**
     * Assigned only inside the main-process branch of onCreate, so it stays unset in any other
     * process.
     */
    lateinit var soundPoolHandler: PlaybackHandler

    @get:JvmName("currentActivityValue")
    val currentActivity: Activity?
        get() {
            return mInitializer.getCurrentActivity()
        }

    /*
     * The same objects under the names callers use. Each manager is one field above; these only
     * read it. StartupTasks.prepare() fills the fields.
     */
    fun getDomain(): ApiRepository = domain
    fun domain(): ApiRepository = domain
    val apiRepository: ApiRepository get() = domain
    val api: ApiRepository get() = domain
    fun pingMeApi(): ApiRepository = domain
    fun getApiService(): ApiRepository = domain
    fun dataRepository(): ApiRepository = domain

    fun getUserSessionManager(): UserSessionManager = userSessionManager
    fun userSessionManager(): UserSessionManager = userSessionManager
    fun getSessionManager(): UserSessionManager = userSessionManager
    fun sessionManager(): UserSessionManager = userSessionManager
    fun getUserManager(): UserSessionManager = userSessionManager
    /**
     * The getter is renamed so that it does not clash with getUserManager() above. cacheManager
     * below does the same to avoid clashing with getCacheManager().
     */
    val userManager: UserSessionManager @JvmName("userManagerValue") get() = userSessionManager
    fun userDataManager(): CacheDaoManager = cacheDaoManager

    fun getCacheDaoManager(): CacheDaoManager = cacheDaoManager
    fun cacheDaoManager(): CacheDaoManager = cacheDaoManager
    val cacheManager: CacheDaoManager @JvmName("cacheManagerValue") get() = cacheDaoManager
    fun getCacheManager(): CacheDaoManager = cacheDaoManager
    fun getConfigManager(): CacheDaoManager = cacheDaoManager
    fun getDataManager(): CacheDaoManager = cacheDaoManager
    fun getDataHolder(): CacheDaoManager = cacheDaoManager
    fun propertyRepository(): CacheDaoManager = cacheDaoManager
    fun getDatabaseManager(): CacheDaoManager = cacheDaoManager
    fun blackListDao(): CacheDaoManager = cacheDaoManager
    fun accountStore(): CacheDaoManager = cacheDaoManager
    fun getAccountStore(): CacheDaoManager = cacheDaoManager

    fun getMessageDaoManager(): MessageManager = messageDaoManager
    fun messageDaoManager(): MessageManager = messageDaoManager
    fun getMessageManager(): MessageManager = messageDaoManager
    fun smsDao(): MessageManager = messageDaoManager

    fun getContactManager(): ContactNameManager = contactManager
    val contactRepository: ContactNameManager get() = contactManager
    val contactDaoManager: ContactNameManager get() = contactManager

    fun getRecentManager(): RecentManager = recentManager
    fun recordDaoManager(): CallPinHistoryManager = recordDaoManager
    fun appDaoManager(): AppDaoManager = appDaoManager
    fun imageLoader(): ImageLoader = imageLoader
    fun mediaLoader(): ImageLoader = imageLoader

    fun getScheduler(): ScheduledThreadPoolExecutor = scheduledExecutor
    fun getCurrentActivity(): Activity? = currentActivity

    /** Reached as PingMeApplication.app.instance(): the application itself. */
    fun instance(): PingMeApplication = this

    fun setInitializer(initializer: AppInitializer) {
        mInitializer = initializer
    }

    override fun onCreate() {
        super.onCreate()

        // These three calls run before LogUtils is switched off below, so they are the only
        // LogUtils output onCreate can produce.
        LogUtils.i(DeviceUtils.getManufacturer())
        LogUtils.i(DeviceUtils.getModel())
        LogUtils.v(ProcessUtils.getCurrentProcessName(), "com.normerio")
        // Only the main process runs the app initialisation
        if (ProcessUtils.getCurrentProcessName().equals("com.normerio")) {

            // Logging is configured with LogLevel.NONE, and the LogUtils switch is turned off
            // next, so later log calls in this process print nothing.
            Logger.init(applicationContext.packageName)
                .methodCount(3)
                .hideThreadInfo()
                .logLevel(LogLevel.NONE)

            LogUtils.getConfig()
                .setLogSwitch(false)

            // Both static references are assigned together and only in the main process. Companion
            // getters called in any other process throw because mApp is never set there.
            mApp = this
            instance = this

            ApplicationHolder.getInstance().attach(this)

            // The managers exist before the country preload below reads them.
            StartupTasks.openDatabase(this)

            RetrofitClient.setup()

            CountryManager.preloadCountries()

            CrashHandler.getInstance()

            // This must run before startBackgroundLoad(), whose thread calls
            // mInitializer.initialize2. It is open so that a subclass can supply its own
            // initializer.
            createInitializer()

            soundPoolHandler = PlaybackHandler()

            // StartupTasks.prepare() fills the manager fields synchronously on this thread; only
            // initialize2 moves to a separate thread.
            startBackgroundLoad()

            // Push registration is skipped only when DeviceUtils.getModel() returns exactly this value.
            if (DeviceUtils.getModel() != "FRD-AL00") {
                initPush()
            }
            // Notification channels exist only from API 26 (O), so older devices skip this setup.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannelHelper.setup(this)
            }
        }

        // This sits outside the process check, so every process of the app registers its own
        // SignalCallback with the same int array.
        SignalController.initSignal(intArrayOf(3, 6, 11), this, SignalCallback())


    }

    /**
     * Huawei registration and the Umeng pre-init run on the calling thread, and the full Umeng
     * push init runs on a new thread. UMConfigure logging is enabled here regardless of the log
     * switch set in onCreate.
     */
    private fun initPush() {
        HuaWeiRegister.register(applicationContext)
        UMConfigure.setLogEnabled(true)
        PushInitializer.preInitUmeng(this)
        // The thread is unnamed and never joined, so onCreate returns without waiting for push
        // init to finish.
        object : Thread() {
            override fun run() {
                PushInitializer.initUmengPush(applicationContext)
            }
        }.start()
    }

    open fun createInitializer() {
        mInitializer = VersionTopicInitializer()
    }

    /**
     * Delegates to the initializer, so the answer depends on how that object tracks activities.
     */
    fun isActivityVisible(activityClass: Class<out Activity?>): Boolean {
        return mInitializer.isActivityOpen(activityClass)
    }

    /**
     * Returns mInitializer.isSipBound() and performs no other foreground check.
     */
    fun isInForeground(): Boolean {
        return mInitializer.isSipBound()
    }


    fun startBackgroundLoad() {
        StartupTasks.prepare()
        object : Thread() {
            override fun run() {
                // Reads mApp from the background thread; onCreate assigns it before calling
                // startBackgroundLoad(), otherwise the read would throw.
                mInitializer.initialize2(mApp)
            }
        }.start()
    }

    companion object {

        lateinit var mApp: PingMeApplication

        /*
         * The one application object under the other spellings callers use. instance is a field
         * (Java reads it as PingMeApplication.instance), assigned with mApp; the rest read mApp.
         */
        @get:JvmName("instanceValue")
        lateinit var instance: PingMeApplication

        /**
         * Each getter in this group returns mApp, which is assigned only in the main process.
         */
        @JvmStatic
        fun getInstance(): PingMeApplication = mApp
        fun instance(): PingMeApplication = mApp
        fun get(): PingMeApplication = mApp
        fun getApp(): PingMeApplication = mApp
        fun getContext(): PingMeApplication = mApp
        fun getApplication(): PingMeApplication = mApp

        /**
         * The getter is renamed so that it does not clash with getAppDaoManager() below. It
         * returns the application itself, not an AppDaoManager.
         */
        @get:JvmName("appDaoManagerValue")
        val appDaoManager: PingMeApplication
            get() = mApp

        fun getAppDaoManager(): PingMeApplication = mApp

        /** PingMeApplication.app.instance() */
        val app: Companion
            get() = this

    }

    fun cloudContactDao(): CloudContactDaoManager = cloudContactDaoManager
}
