package callback

import downloader.DownloadTask
import java.io.File

/** The end of a file download, reported on the main thread. */
interface DownloadCallback {
    fun onDownloadSuccess(downloadTask: DownloadTask?, outFile: File)
    fun onDownloadFailed(downloadTask: DownloadTask?, errorType: Int, msg: String)
    fun onProgress(downloadTask: DownloadTask?, progress: Int) {}
}
