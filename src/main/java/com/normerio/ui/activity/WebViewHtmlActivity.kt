/*
 * Shows an HTML string from the launch extras in a WebView, titled with a "from" text.
 * onBundleReady stores both values, and bindViews configures the WebView and loads the HTML. When
 * a link matches one of the app schemes, it is handed to AppUtils.openUrl and openExternally is
 * cleared. With the flag cleared, the next download callback skips opening a browser intent. Each
 * download callback then sets the flag back to true and reloads the original HTML.
 */
package com.normerio.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewBindingActivity
import com.normerio.utils.AppUtils
import com.normerio.widget.customDialogBuilder.CommonDialogBuilder
import textutil.CountryCodeUtils as TextChecker
import app.binding.WebPageBinding

class WebViewHtmlActivity : BaseViewBindingActivity<WebPageBinding>() {
    
    /**
     * Both start as "" and are set from the bundle in onBundleReady, since bindViews reads them.
     */
    private var html = "";
    private var from = "";

    companion object WebLauncher {
        fun start(activity: BaseActivity, html: String, from: String) {
            val intent = Intent(activity, WebViewHtmlActivity::class.java)
            val bundle = Bundle()
            bundle.putString("_HTML_", html)
            bundle.putString("-FROM-", from)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }

        /**
         * Alias that gives the same result as start.
         */
        fun launch(activity: BaseActivity, html: String, from: String) = start(activity, html, from)
    }


    override fun onBundleReady(bundle: Bundle) {
        super.onBundleReady(bundle)
        html = bundle.getString("_HTML_", "")
        from = bundle.getString("-FROM-", "")
    }

    override fun requiresBundle(): Boolean {
        return true
    }

    override fun createBinding(layoutInflater: LayoutInflater): WebPageBinding {
        return WebPageBinding.inflate(layoutInflater)
    }

    override fun bindViews() {
        super.bindViews()
        // The title bar gets from even when it is empty, but titleText is hidden in that case.
        titleBar?.text = from
        binding.actionText.visibility = View.VISIBLE
        // actionText is made visible but holds empty text.
        binding.actionText.text = "";
        if (TextChecker.isEmpty(from)) {
            binding.titleText.visibility = View.GONE;
        } else {
            binding.titleText.text = from
        }
        binding.webView.settings.loadsImagesAutomatically = true
        // JavaScript and DOM storage are turned on so that pages which depend on scripts or
        // localStorage can run.
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.defaultTextEncodingName = "utf-8"
        binding.webView.settings.domStorageEnabled = true
        binding.webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                LogUtils.e("WebResourceError code: $errorCode  canGo: ${binding.webView.canGoBack()}")
                // The error dialog appears only when there is no history to go back to. Confirming
                // it closes the dialog and then calls onBackPressed.
                if (!binding.webView.canGoBack()) {
                    CommonDialogBuilder(this@WebViewHtmlActivity)
                        .setMessage(R.string.Q9)
                        .setConfirmButton { dialog, which ->
                            run {
                                dialog.dismiss()
                                onBackPressed()
                            }
                        }
                        .buildDialog()
                        .show()
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                LogUtils.d("WebViewClient shouldOverrideUrlLoading url:$url")
                if (url.contains("alipays://platformapi") || url.contains("upwrp://uppayservice") || url.contains(
                        "monaco://"
                    ) || url.startsWith("market://")
                ) {
                    try {
                        AppUtils.openUrl(this@WebViewHtmlActivity, url);
                        // The flag is cleared only when openUrl does not throw, but true is still
                        // returned after an exception.
                        openExternally = false;
                    } catch (se: Exception) {
                        se.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        }

        binding
            .webView
            .setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
                onDownloadStart(
                    url,
                    userAgent,
                    contentDisposition,
                    mimetype,
                    contentLength
                )
            }
        // With a null base URL, the HTML is loaded as UTF-8 text/html.
        binding.webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)

    }

    /**
     * 是否打开外部链接
     */
    var openExternally = true;

    /**
     * While openExternally is true, the download URL opens in an ACTION_VIEW browsable intent.
     * Setting it back to true afterwards means an intercepted link suppresses at most one
     * download. Reloading the HTML puts the page back to its first content.
     */
    private fun onDownloadStart(
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimetype: String?,
        contentLength: Long
    ) {
        LogUtils.d("setDownloadListener $url")
        if (openExternally) {
            val intent = Intent(Intent.ACTION_VIEW)
            val content_url = Uri.parse(url)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.data = content_url
            startActivity(intent)
        }
        openExternally = true;
        binding.webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
    }
}
