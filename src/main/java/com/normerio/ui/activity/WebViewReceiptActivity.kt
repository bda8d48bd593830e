/*
 * Receipt WebView screen that adds PDF download handling and a download button to the base WebView
 * activity, with the order id taken from the page URL.
 */
package com.normerio.ui.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

class WebViewReceiptActivity : WebViewActivity() {

    companion object {

        fun buildArguments(url: String, title: String, from: String, hideLoading: Boolean): Bundle {
            return Bundle().apply {
                putString("-URL-", url)
                putString("-TITLE-", title)
                putString("-FROM-", from)
                putBoolean("-HIDE_LOADING-", hideLoading)
            }
        }

        fun start(
            activity: Activity, url: String, title: String,
            from: String,
            hideLoading: Boolean,
        ) {
            val intent = Intent(activity, WebViewReceiptActivity::class.java)
            intent.putExtras(buildArguments(url, title, from, hideLoading))
            activity.startActivityForResult(intent, 254)
        }
    }

    private var orderId = ""
    override fun initWebView() {
        val myUrl = Uri.parse(getUrl())
        // For example "…?orderId=42" gives "42", while a missing parameter gives "", so the
        // handler keeps header-derived names.
        orderId = myUrl.getQueryParameter("orderId") ?: ""
        val downloadHandler = PdfDownloadHandler(this, binding.webView, orderId)
        binding.webView.setDownloadListener(downloadHandler)
    }

    override fun setupViews() {
        super.setupViews()
        binding.downloadButton.visibility = View.VISIBLE
        binding.downloadButton.setOnClickListener {
            // Calls the page's downloadPDF function; any download the page then starts reaches the
            // handler set in initWebView.
            binding.webView.evaluateJavascript("downloadPDF();", null)
        }
    }
}
