package downloader

import callback.DownloadCallback
import java.io.File

/** One download: the cache key it is stored under, its address and the file it goes to. */
class DownloadTask(val key: String, val url: String, val outFile: File) {
    /** The callbacks of every request for this download. */
    val callbacks = java.util.concurrent.CopyOnWriteArrayList<DownloadCallback>()

    @Volatile
    var isCancelled = false
        private set

    fun cancel() {
        isCancelled = true
    }
}
