package downloader

import android.content.Context
import android.os.Handler
import android.os.Looper
import callback.DownloadCallback
import imageloader.ImageLoader
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Downloads files into the cache folder of the image loader's settings, each under its key, on the
 * settings' thread pool, retrying as often as they say. A key already downloading is not fetched
 * twice: each request's callback is told of that download's result. Results come on the main thread.
 */
class FileDownloader private constructor(context: Context) {

    private val appContext: Context = context.applicationContext ?: context
    private val client = OkHttpClient()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val running = ConcurrentHashMap<String, DownloadTask>()
    private val fallbackExecutor: ExecutorService by lazy { Executors.newFixedThreadPool(3) }

    fun download(options: DownloadOptions, key: String, url: String, callback: DownloadCallback?): DownloadTask {
        val config = ImageLoader.getInstance(appContext).config
        val dir = File(config?.cacheDir ?: appContext.cacheDir, "download")
        val task = DownloadTask(key, url, File(dir, key))
        if (options.useCache && task.outFile.exists() && task.outFile.length() > 0) {
            mainHandler.post { callback?.onDownloadSuccess(task, task.outFile) }
            return task
        }
        val current = running.putIfAbsent(key, task) ?: task
        callback?.let { current.callbacks.add(it) }
        if (current !== task) return current
        val retries = if (options.retryCount >= 0) options.retryCount else (config?.retryCount ?: 0)
        val executor: ExecutorService = config?.executor ?: fallbackExecutor
        executor.execute { run(task, retries) }
        return task
    }

    private fun run(task: DownloadTask, retries: Int) {
        var lastError = ""
        try {
            for (attempt in 0..retries) {
                if (task.isCancelled) {
                    fail(task, ERROR_CANCELLED, "cancelled")
                    return
                }
                try {
                    fetch(task)
                    mainHandler.post { task.callbacks.forEach { it.onDownloadSuccess(task, task.outFile) } }
                    return
                } catch (e: IOException) {
                    lastError = e.message ?: e.toString()
                }
            }
            fail(task, ERROR_NETWORK, lastError)
        } finally {
            running.remove(task.key)
        }
    }

    @Throws(IOException::class)
    private fun fetch(task: DownloadTask) {
        val request = Request.Builder().url(task.url).build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP " + response.code())
            val body = response.body() ?: throw IOException("empty body")
            task.outFile.parentFile?.mkdirs()
            val part = File(task.outFile.path + ".part")
            val total = body.contentLength()
            var done = 0L
            var lastPercent = -1
            body.byteStream().use { input ->
                part.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val n = input.read(buffer)
                        if (n < 0) break
                        output.write(buffer, 0, n)
                        done += n
                        if (total > 0) {
                            val percent = (done * 100 / total).toInt()
                            if (percent != lastPercent) {
                                lastPercent = percent
                                mainHandler.post { task.callbacks.forEach { it.onProgress(task, percent) } }
                            }
                        }
                    }
                }
            }
            if (!part.renameTo(task.outFile)) throw IOException("cannot write " + task.outFile)
        }
    }

    private fun fail(task: DownloadTask, type: Int, msg: String) {
        mainHandler.post { task.callbacks.forEach { it.onDownloadFailed(task, type, msg) } }
    }

    companion object {
        const val ERROR_NETWORK = 1
        const val ERROR_CANCELLED = 2

        @Volatile
        private var instance: FileDownloader? = null

        @JvmStatic
        fun getInstance(context: Context): FileDownloader =
            instance ?: synchronized(this) {
                instance ?: FileDownloader(context).also { instance = it }
            }
    }
}
