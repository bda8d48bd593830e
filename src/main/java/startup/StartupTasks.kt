package startup

import com.normerio.greendao.DaoMaster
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
import com.normerio.init.PingMeApplication
import com.normerio.network.ApiRepository
import com.normerio.network.RetrofitClient
import imageloader.ImageLoader

/**
 * The application's start-up steps that give PingMeApplication the objects it holds: its
 * database managers (openDatabase, before anything reads them) and its repository and image
 * loader (prepare, once RetrofitClient is set up, on the thread that starts the background load).
 */
object StartupTasks {
    private const val DATABASE_NAME = "normerio.db"

    /**
     * Opens the database and makes one manager per table group. Runs on the main thread in
     * onCreate, before the country preload and the background initializer read the managers.
     */
    @JvmStatic
    fun openDatabase(app: PingMeApplication) {
        val session = DaoMaster(DaoMaster.DevOpenHelper(app, DATABASE_NAME).writableDb).newSession()
        app.userSessionManager = UserSessionManager(session.userSessionDao)
        app.sipSessionManager = SipSessionManager(session.sipSessionDao, app.userSessionManager)
        app.sipProfileInfoManager = SipProfileInfoManager(app.sipSessionManager)
        app.cacheDaoManager = CacheDaoManager(session.cacheVODao)
        app.messageDaoManager = MessageManager(session.messageVODao)
        app.recentManager = RecentManager(session.recentVODao)
        app.recordDaoManager = CallPinHistoryManager(session.recordVODao, app.userSessionManager)
        app.contactManager = ContactNameManager(app, session.contactSessionDao)
        app.cloudContactDaoManager = CloudContactDaoManager(session.cloudContactDao)
        app.appDaoManager = AppDaoManager(session.cacheVODao)
        app.countryDaoManager = CountryDaoManager(session.cacheVODao)
    }

    /**
     * Makes the repository every screen reaches as PingMeApplication.domain and the image loader.
     * Runs before AppInitializer.initialize2 starts on its own thread.
     */
    @JvmStatic
    fun prepare() {
        val app = PingMeApplication.mApp
        app.domain = ApiRepository(RetrofitClient(), app.userSessionManager, app.cacheDaoManager, app.sipSessionManager)
        app.imageLoader = ImageLoader.getInstance(app)
    }
}
