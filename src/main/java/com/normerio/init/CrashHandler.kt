/*
 * Becomes the process-wide default uncaught exception handler as soon as getInstance first builds
 * it. On a crash it stores a shortened stack trace through GreenDaoManager, which AppInitializer
 * uploads on the next launch, and then passes the exception on to the handler that was installed
 * before it.
 */
package com.normerio.init

import com.normerio.greendao.manager.GreenDaoManager
import com.normerio.utils.StringUtils

class CrashHandler : Thread.UncaughtExceptionHandler {

    private val defaultHandler: Thread.UncaughtExceptionHandler?

    init {
        // The previous handler must be read before installing this one. Otherwise defaultHandler
        // would point to this object and delegation would call itself.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        GreenDaoManager.saveCrashReport(formatStackTrace(e))

        // If no handler was installed before, this step is skipped and nothing further handles the
        // crash.
        defaultHandler?.uncaughtException(t, e)
    }

    companion object {

        private var instance: CrashHandler? = null

        /**
         * Checks the instance twice, the second time under a lock, so that concurrent first calls
         * create one handler.
         */
        fun getInstance(): CrashHandler? {
            if (instance == null) {
                synchronized(CrashHandler::class.java) {
                    if (instance == null) {
                        setInstance(CrashHandler())
                    }
                }
            }
            return instance
        }

        private fun setInstance(c: CrashHandler?) {
            this.instance = c
        }

        /**
         * Writes the message, or "" when it is blank, followed by at most seven frames from the
         * top of the stack. With ten frames, the start index is 6 and the loop writes frames 0 to
         * 6. With three frames, the start index is 3, and index 3 is skipped by the bounds check.
         */
        fun formatStackTrace(e: Throwable): String {
            val stackTraceElementArray = e.stackTrace
            val stackTraceFullLength = stackTraceElementArray.size
            val stackTraceMaxLen = 6
            val stackTraceStartIndex = if (stackTraceFullLength > stackTraceMaxLen) stackTraceMaxLen else stackTraceFullLength

            val message = if (StringUtils.isBlankOrNull(e.message)) "" else e.message

            // The !! cannot fail here, because a blank or null message was already replaced by "".
            val stringBuffer = StringBuffer(message!!)
            stringBuffer.append("\n")

            var i = stackTraceStartIndex
            while (i >= 0) {
                val l = stackTraceStartIndex - i
                if (l < stackTraceElementArray.size) {
                    stringBuffer.append(String.format("%s.%s  (%s:%d)", stackTraceElementArray[l].className, stackTraceElementArray[l].methodName, stackTraceElementArray[l].fileName, stackTraceElementArray[l].lineNumber))
                    stringBuffer.append("\n")
                }
                i--
            }

            val stackTraceString = stringBuffer.toString()

            return stackTraceString
        }
    }
}
