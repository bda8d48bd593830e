package holder

import android.app.Application

/**
 * Holds the running Application for code that has no Context of its own. PingMeApplication
 * attaches itself first thing in onCreate.
 */
class ApplicationHolder private constructor() {

    private var application: Application? = null

    fun attach(application: Application) {
        this.application = application
    }

    /**
     * Throws IllegalStateException before attach, as every reader runs after
     * PingMeApplication.onCreate.
     */
    fun getApplication(): Application {
        return application ?: throw IllegalStateException("ApplicationHolder is not attached")
    }

    fun isAttached(): Boolean = application != null

    companion object {
        private val INSTANCE = ApplicationHolder()

        @JvmStatic
        fun getInstance(): ApplicationHolder = INSTANCE
    }
}
