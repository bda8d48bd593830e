package downloader

/** Whether a file already in the cache is reused, and how often a failed fetch is retried (-1: as configured). */
class DownloadOptions(val useCache: Boolean = true, val retryCount: Int = -1) {
    companion object {
        @JvmStatic
        fun defaultOptions(): DownloadOptions = DownloadOptions()
    }
}
