package imageloader

import android.content.Context
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

/** Where downloaded files are kept, the pool that fetches them and how often a fetch is retried. */
class ImageLoaderConfig private constructor(
    val context: Context,
    val cacheDir: File,
    val executor: ScheduledExecutorService,
    val threadCount: Int,
    val retryCount: Int
) {
    class Builder(private val context: Context) {
        private var cacheDir: File? = null
        private var executor: ScheduledExecutorService? = null
        private var threadCount = 3
        private var retryCount = 3

        fun setCacheDir(dir: File): Builder = apply { cacheDir = dir }
        fun setExecutor(executor: ScheduledExecutorService): Builder = apply { this.executor = executor }
        fun setThreadCount(count: Int): Builder = apply { threadCount = count }
        fun setRetryCount(count: Int): Builder = apply { retryCount = count }

        fun build(): ImageLoaderConfig = ImageLoaderConfig(
            context.applicationContext ?: context,
            cacheDir ?: context.cacheDir,
            executor ?: Executors.newScheduledThreadPool(threadCount),
            threadCount,
            retryCount
        )
    }
}
