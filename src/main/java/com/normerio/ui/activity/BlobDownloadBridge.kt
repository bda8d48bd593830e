package com.normerio.ui.activity

import android.app.Activity
import android.webkit.JavascriptInterface
import android.widget.Toast
import com.normerio.widget.LoadingDialog as LoadingDialogUtils

/**
 * The page's JavaScript side of a blob download (registered as "AndroidBlobDownloader"): the
 * fetch script hands over the blob as a base64 data URL, or an error text. Calls arrive on the
 * WebView's bridge thread and are passed on on the UI thread.
 */
class BlobDownloadBridge(private val activity: Activity) {

    private var callback: ((String) -> Unit)? = null

    /** Receives the data URL of the next blob the page reads. */
    fun setCallback(callback: (String) -> Unit) {
        this.callback = callback
    }

    @JavascriptInterface
    fun onBlobDataReceived(base64Data: String) {
        activity.runOnUiThread { callback?.invoke(base64Data) }
    }

    @JavascriptInterface
    fun onBlobDataError(message: String) {
        activity.runOnUiThread {
            LoadingDialogUtils.dismiss(activity)
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
        }
    }
}
