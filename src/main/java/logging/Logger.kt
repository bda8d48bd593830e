package logging

import android.util.Log
import android.widget.Toast
import com.blankj.utilcode.util.Utils

/**
 * The app's one logger. Every level takes a message alone, a tag and a message, or a tag, a
 * message and a throwable; a Throwable passed as the message is logged with its stack trace.
 * Nothing is written while the level is LogLevel.NONE.
 */
object Logger {

    private const val DEFAULT_TAG = "PingMe"

    private val settings = Settings()

    /** Output settings, set once at start: Logger.init(tag).methodCount(3).hideThreadInfo().logLevel(..). */
    class Settings {
        internal var tag: String = DEFAULT_TAG
        internal var methodCount: Int = 2
        internal var showThreadInfo: Boolean = true
        private var level: LogLevel = LogLevel.FULL

        fun methodCount(count: Int): Settings {
            methodCount = if (count < 0) 0 else count
            return this
        }

        fun hideThreadInfo(): Settings {
            showThreadInfo = false
            return this
        }

        fun logLevel(logLevel: LogLevel): Settings {
            level = logLevel
            return this
        }

        fun getLogLevel(): LogLevel = level
    }

    @JvmStatic
    fun init(tag: String?): Settings {
        settings.tag = if (tag.isNullOrEmpty()) DEFAULT_TAG else tag
        return settings
    }

    @JvmStatic
    fun getSettings(): Settings = settings

    /** Legacy numeric level from the manifest: above 0 logs everything, otherwise nothing. */
    @JvmStatic
    fun setLevel(level: Int) {
        settings.logLevel(if (level > 0) LogLevel.FULL else LogLevel.NONE)
    }

    private fun write(priority: Int, tag: String?, msg: Any?, t: Throwable?) {
        if (settings.getLogLevel() == LogLevel.NONE) return
        val throwable = t ?: (msg as? Throwable)
        val text = buildString {
            if (settings.showThreadInfo) append('[').append(Thread.currentThread().name).append("] ")
            append(if (msg is Throwable) msg.toString() else msg.toString())
            if (throwable != null) append('\n').append(Log.getStackTraceString(throwable))
        }
        Log.println(priority, if (tag.isNullOrEmpty()) settings.tag else tag, text)
    }

    // debug
    @JvmStatic fun d(msg: Any?) = write(Log.DEBUG, null, msg, null)
    @JvmStatic fun d(tag: String?, msg: Any?) = write(Log.DEBUG, tag, msg, null)
    @JvmStatic fun d(tag: String?, msg: Any?, t: Throwable?) = write(Log.DEBUG, tag, msg, t)
    @JvmStatic fun debug(msg: Any?) = write(Log.DEBUG, null, msg, null)
    @JvmStatic fun debug(tag: String?, msg: Any?) = write(Log.DEBUG, tag, msg, null)
    @JvmStatic fun debug(tag: String?, msg: Any?, t: Throwable?) = write(Log.DEBUG, tag, msg, t)
    @JvmStatic fun log(msg: Any?) = write(Log.DEBUG, null, msg, null)
    @JvmStatic fun log(tag: String?, msg: Any?) = write(Log.DEBUG, tag, msg, null)
    @JvmStatic fun log(tag: String?, msg: Any?, t: Throwable?) = write(Log.DEBUG, tag, msg, t)

    // verbose
    @JvmStatic fun v(msg: Any?) = write(Log.VERBOSE, null, msg, null)
    @JvmStatic fun v(tag: String?, msg: Any?) = write(Log.VERBOSE, tag, msg, null)
    @JvmStatic fun verbose(msg: Any?) = write(Log.VERBOSE, null, msg, null)
    @JvmStatic fun verbose(tag: String?, msg: Any?) = write(Log.VERBOSE, tag, msg, null)

    // info
    @JvmStatic fun i(msg: Any?) = write(Log.INFO, null, msg, null)
    @JvmStatic fun i(tag: String?, msg: Any?) = write(Log.INFO, tag, msg, null)
    @JvmStatic fun info(msg: Any?) = write(Log.INFO, null, msg, null)
    @JvmStatic fun info(tag: String?, msg: Any?) = write(Log.INFO, tag, msg, null)
    @JvmStatic fun info(tag: String?, msg: Any?, t: Throwable?) = write(Log.INFO, tag, msg, t)
    @JvmStatic fun message(msg: Any?) = write(Log.INFO, null, msg, null)
    @JvmStatic fun message(tag: String?, msg: Any?) = write(Log.INFO, tag, msg, null)

    // warn
    @JvmStatic fun w(msg: Any?) = write(Log.WARN, null, msg, null)
    @JvmStatic fun w(tag: String?, msg: Any?) = write(Log.WARN, tag, msg, null)
    @JvmStatic fun w(tag: String?, msg: Any?, t: Throwable?) = write(Log.WARN, tag, msg, t)
    @JvmStatic fun warn(msg: Any?) = write(Log.WARN, null, msg, null)
    @JvmStatic fun warn(tag: String?, msg: Any?) = write(Log.WARN, tag, msg, null)
    @JvmStatic fun warn(tag: String?, msg: Any?, t: Throwable?) = write(Log.WARN, tag, msg, t)

    // error
    @JvmStatic fun e(msg: Any?) = write(Log.ERROR, null, msg, null)
    @JvmStatic fun e(tag: String?, msg: Any?) = write(Log.ERROR, tag, msg, null)
    @JvmStatic fun e(tag: String?, msg: Any?, t: Throwable?) = write(Log.ERROR, tag, msg, t)
    @JvmStatic fun error(msg: Any?) = write(Log.ERROR, null, msg, null)
    @JvmStatic fun error(tag: String?, msg: Any?) = write(Log.ERROR, tag, msg, null)
    @JvmStatic fun error(tag: String?, msg: Any?, t: Throwable?) = write(Log.ERROR, tag, msg, t)
    @JvmStatic fun exception(t: Throwable?) = write(Log.ERROR, null, t, t)

    /** Logs a JSON text, pretty-printed when it parses. */
    @JvmStatic
    fun json(json: String?) {
        if (settings.getLogLevel() == LogLevel.NONE) return
        val text = json?.trim().orEmpty()
        val pretty = try {
            when {
                text.startsWith("{") -> org.json.JSONObject(text).toString(2)
                text.startsWith("[") -> org.json.JSONArray(text).toString(2)
                else -> text
            }
        } catch (e: Exception) {
            text
        }
        write(Log.DEBUG, null, pretty, null)
    }

    /** Logs any object as its text form (lists and maps included). */
    @JvmStatic
    fun write(obj: Any?) = write(Log.DEBUG, null, obj, null)

    /** Shows a short toast with the message (also logged). */
    @JvmStatic
    fun toast(msg: Any?) {
        write(Log.INFO, null, msg, null)
        Toast.makeText(Utils.getApp(), msg.toString(), Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showToast(msg: Any?) = toast(msg)
}
