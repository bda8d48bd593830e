/*
 * Handles downloads started from a WebView and offers the saved file through a share intent.
 * onDownloadStart shows a loading dialog and picks a path by URL prefix: blob: URLs are read by
 * injected JavaScript, and http(s) URLs are queued with the system DownloadManager. Both paths
 * derive a file name with resolveFileName, replace it with an order-based PDF name when an order
 * id is set, then strip any directory part with baseFileName. For blobs, the script passes a data
 * URL to the bridge registered in init, whose callback decodes it and writes it to the app's
 * external files folder. For http, a receiver matches completion broadcasts against lastDownloadId
 * before sharing the file.
 */
package com.normerio.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import android.util.Base64
import android.webkit.DownloadListener
import android.webkit.WebView
import android.widget.Toast
import com.normerio.R
import com.normerio.utils.AppUtils as FileShareUtils
import com.normerio.utils.ResUtils as ResourceHelper
import com.normerio.widget.LoadingDialog as LoadingDialogUtils
import logging.Logger as DebugLog
import java.io.File
import java.io.FileOutputStream

/**
 * The bridge is attached to the WebView in init, at construction, so pages loaded after this
 * object exists can call it under the name AndroidBlobDownloader.
 */
@SuppressLint("JavascriptInterface")
class PdfDownloadHandler(
    private val activity: Activity,
    private val webView: WebView?,
    private var orderId: String,
) : DownloadListener {

    /**
     * The system service is looked up only when first needed, which is either the first HTTP
     * enqueue or a completion query.
     */
    private val downloadManagerLazy: DownloadManager by lazy {
        activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    }
    private val blobBridge = BlobDownloadBridge(activity)
    /**
     * Id of the most recently queued download, or -1 when none has been queued; each enqueue
     * overwrites it, and every completion receiver compares broadcast ids against it.
     */
    private var lastDownloadId: Long = -1L

    init {
        // The name must match the object the script from buildBlobFetchScript calls back into.
        webView?.addJavascriptInterface(blobBridge, "AndroidBlobDownloader")
    }

    private fun getDownloadManager(): DownloadManager = downloadManagerLazy

    override fun onDownloadStart(
        url: String,
        userAgent: String,
        contentDisposition: String,
        mimeType: String,
        contentLength: Long
    ) {
        // Each branch dismisses this dialog later: the else case at once, the blob path in its
        // callback or when no WebView exists, and the HTTP path when its completion broadcast
        // arrives.
        LoadingDialogUtils.show(activity)
        when {
            url.startsWith("blob:") -> {
                downloadBlobUrl(url, mimeType, contentDisposition,  orderId)
            }
            // The "http" prefix also matches https URLs.
            url.startsWith("http") -> {
                downloadHttpUrl(url, userAgent, contentDisposition, mimeType, contentLength,  orderId)
            }
            else -> {
                LoadingDialogUtils.dismiss(activity)
                Toast.makeText(activity, "not support down load type", Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun downloadBlobUrl(blobUrl: String, mimeType: String, contentDisposition: String, orderId: String) {
        webView?.let {
            var fileName = resolveFileName(contentDisposition, mimeType, "receipt")
            // The fallback names from resolveFileName also end in .pdf, so with order id "42" any
            // header-less download becomes "<folder>_Receipt_42.pdf".
            if (orderId != "" && fileName.contains(".pdf")){
                fileName = "${appFolderName()}_Receipt_${orderId}.pdf"
            }
            fileName = baseFileName(fileName)
            // The callback is replaced on each blob download, so only the newest file name is
            // used, and the dialog is closed before decoding begins.
            blobBridge.setCallback { base64Data ->
                LoadingDialogUtils.dismiss(activity)
                saveBase64File(base64Data, fileName, mimeType)
            }
            val script = buildBlobFetchScript(blobUrl, mimeType)
            // The script is posted to the WebView's own thread because evaluateJavascript must run
            // there.
            it.post {
                it.evaluateJavascript(script, null)
            }
        } ?: run {
            LoadingDialogUtils.dismiss(activity)
            Toast.makeText(activity, "service not available", Toast.LENGTH_LONG).show()
        }
    }

    private fun downloadHttpUrl(
        url: String,
        userAgent: String,
        contentDisposition: String,
        mimeType: String,
        contentLength: Long,
        orderId: String
    ) {
        var fileName = resolveFileName(contentDisposition, mimeType, "receipt")
        if (orderId != "" && fileName.contains(".pdf")){
            fileName = "${appFolderName()}_Receipt_${orderId}.pdf"
        }
        fileName = baseFileName(fileName)
        val request = DownloadManager.Request(Uri.parse(url)).apply {
            setTitle("Downloading")
            setDescription("Downloading")
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
            // Unlike the blob path, HTTP files go to the shared public Downloads folder under the
            // sanitized name.
            setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
            setAllowedOverMetered(true)
            setAllowedOverRoaming(true)
            setMimeType(mimeType)
        }
        lastDownloadId = getDownloadManager().enqueue(request)

        val onComplete = object : BroadcastReceiver() {
            @SuppressLint("Range")
            override fun onReceive(context: Context?, intent: Intent?) {
                val id = intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
                // A null intent yields a null id, which never equals lastDownloadId, so unrelated
                // broadcasts are ignored and this receiver stays registered.
                if(id == lastDownloadId){
                    LoadingDialogUtils.dismiss(activity)
                    val query = DownloadManager.Query().setFilterById(id!!)
                    val cursor = getDownloadManager().query(query)
                    if (cursor.moveToFirst()) {
                        if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                            val path = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))?.let { Uri.parse(it).path }
                            if (path != null) {
                                FileShareUtils.createShareIntent("application/pdf", File(path), fileName).also {
                                    activity.startActivity(it)
                                }
                            }
                        } else {
                            Toast.makeText(activity, "download fail", Toast.LENGTH_LONG).show()
                        }
                    }
                    cursor.close()
                    // The receiver unregisters itself only after handling its matching id.
                    context?.unregisterReceiver(this)
                }
            }
        }
        // A new receiver is registered for each HTTP download.
        activity.registerReceiver(onComplete, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }


    private fun appFolderName(): String {
        return "WePhone"
    }

    /**
     * For example "a/b\\c.pdf " becomes "c.pdf", while "", "." or ".." become
     * "receipt_<millis>.pdf".
     */
    private fun baseFileName(name: String): String {
        val base = name.substringAfterLast('/').substringAfterLast('\\').trim()
        return if (base.isEmpty() || base == "." || base == "..") {
            "receipt_${System.currentTimeMillis()}.pdf"
        } else {
            base
        }
    }

    private fun buildBlobFetchScript(blobUrl: String, mimeType: String): String {
        // The XHR reads the blob, and FileReader turns it into a data URL
        // "data:<type>;base64,<payload>". Either that URL or an error text is handed to the
        // bridge.
        return """
            (function() {
                var xhr = new XMLHttpRequest();
                xhr.open('GET', '${blobUrl}', true);
                xhr.responseType = 'blob';
                xhr.onload = function(e) {
                    if (this.status === 200) {
                        var blob = this.response;
                        var reader = new FileReader();
                        reader.readAsDataURL(blob);
                        reader.onloadend = function() {
                            var base64data = reader.result;
                            AndroidBlobDownloader.onBlobDataReceived(base64data);
                        }
                    } else {
                        AndroidBlobDownloader.onBlobDataError('Failed to fetch blob: ' + this.status);
                    }
                };
                xhr.onerror = function() {
                    AndroidBlobDownloader.onBlobDataError('Network error while fetching blob');
                };
                xhr.send();
            })();
        """.trimIndent()
    }

    private fun saveBase64File(base64Data: String, fileName: String, mimeType: String) {
        try {
            // Drops the data-URL prefix up to the first comma; without a comma, indexOf gives -1,
            // so the whole string is decoded.
            val base64 = base64Data.substring(base64Data.indexOf(",") + 1)
            val data = Base64.decode(base64, Base64.DEFAULT)
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            // Saved under the app-specific external files directory in a "share" subfolder,
            // created on first use.
            val downloadsDir = File(activity.getExternalFilesDir(null), "share")
            if (!downloadsDir.exists()) {
                downloadsDir.mkdirs()
            }
            val file = File(downloadsDir, fileName)
            // An existing file with the same name is overwritten.
            FileOutputStream(file).use { fos ->
                fos.write(data)
            }
            Toast.makeText(activity, "${ResourceHelper.accessor.getString(R.string.p6)} ${file.absolutePath}", Toast.LENGTH_LONG).show()
            val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            mediaScanIntent.data = Uri.fromFile(file)
            activity.sendBroadcast(mediaScanIntent)
            // The share activity is started on the UI thread, because the bridge callback may run
            // on another thread.
            activity.runOnUiThread {
                openSavedFile(file)
            }
                DebugLog.log("分享文件 ${file.absolutePath}")

        } catch (e: Exception) {
            // Decode and I/O errors alike end here and are shown to the user as a toast.
            e.printStackTrace()
            Toast.makeText(activity, "Download fail: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }

    private fun openSavedFile(file: File) {
        FileShareUtils.createShareIntent("application/pdf", file,ResourceHelper.accessor.getString(R.string.o6)).also {
            activity.startActivity(it)
        }
    }

    /**
     * Example: 'attachment; filename="a.pdf"; size=3' takes the text after "filename=" up to the
     * next ';', then trims quotes and spaces to give "a.pdf". Without a later ';' the slice runs
     * to the end of the string. An empty name, no "filename=" or any exception falls back to
     * "<defaultName>_<millis>.pdf".
     */
    private fun resolveFileName(
        contentDisposition: String,
        mimeType: String,
        defaultName: String
    ): String {
        return try {
            if (contentDisposition.contains("filename=")) {
                val filenameStart = contentDisposition.indexOf("filename=") + 9
                val filenameEnd = contentDisposition.indexOf(";", filenameStart)
                    .let { if (it == -1) contentDisposition.length else it }
                val name =
                    contentDisposition.substring(filenameStart, filenameEnd).trim('"', ' ')
                if (name.isNotEmpty()) name else {
                    "${defaultName}_${System.currentTimeMillis()}.${"pdf"}"
                }
            } else {
                "${defaultName}_${System.currentTimeMillis()}.${"pdf"}"
            }
        } catch (e: Exception) {
            "${defaultName}_${System.currentTimeMillis()}.${"pdf"}"
        }
    }
}
