package com.normerio.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import app.binding.WebPageBinding
import com.normerio.base.BasePresenter
import com.normerio.base.BaseMvpActivity
import com.normerio.base.MvpView
import com.normerio.utils.AppUtils
import com.normerio.widget.LoadingDialog
import textutil.CountryCodeUtils as TextChecker

/**
 * Shows a web page (terms, privacy, help, plan descriptions, payment pages, push links). The
 * extras carry the URL, the page title, the title of the screen it came from, and whether to
 * skip the loading dialog.
 */
open class WebViewActivity : BaseMvpActivity<BasePresenter<MvpView>, WebPageBinding>() {

    companion object {
        val LAUNCHER get() = this

        fun createExtras(url: String, title: String, from: String, hideLoading: Boolean = false): Bundle =
            Bundle().apply {
                putString("-URL-", url)
                putString("-TITLE-", title)
                putString("-FROM-", from)
                putBoolean("-HIDE_LOADING-", hideLoading)
            }

        fun start(activity: Activity, url: String, title: String, from: String, hideLoading: Boolean = false) {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtras(createExtras(url, title, from, hideLoading))
            activity.startActivity(intent)
        }

        fun open(activity: Activity, url: String, title: String, from: String, hideLoading: Boolean = false) =
            start(activity, url, title, from, hideLoading)

        fun launch(activity: Activity, url: String, title: String, from: String, hideLoading: Boolean = false) =
            start(activity, url, title, from, hideLoading)

        fun openPage(activity: Activity, url: String, title: String, from: String, hideLoading: Boolean = false) =
            start(activity, url, title, from, hideLoading)

        fun openPageWithTitle(activity: Activity, url: String, title: String, from: String, hideLoading: Boolean = false) =
            start(activity, url, title, from, hideLoading)

        fun openWithOption(activity: Activity, url: String, title: String, from: String, hideLoading: Boolean = false) =
            start(activity, url, title, from, hideLoading)

        fun openWithOptions(activity: Activity, url: String, title: String, from: String, hideLoading: Boolean = false) =
            start(activity, url, title, from, hideLoading)

        fun startWithOption(activity: Activity, url: String, title: String, from: String, hideLoading: Boolean = false) =
            start(activity, url, title, from, hideLoading)

        fun startWithButton(activity: Activity, url: String, title: String, from: String, hideLoading: Boolean = false) =
            start(activity, url, title, from, hideLoading)

        fun openUrl(activity: Activity, url: String, title: String, from: String, hideLoading: Boolean = false) =
            start(activity, url, title, from, hideLoading)

        fun openWebPage(activity: Activity, url: String, title: String, from: String, hideLoading: Boolean = false) =
            start(activity, url, title, from, hideLoading)
    }

    private var url = ""
    private var title = ""
    private var from = ""
    private var hideLoading = false

    fun getUrl(): String = url

    fun getWebUrl(): String = url

    override fun requiresBundle(): Boolean = true

    override fun onBundleReady(bundle: Bundle) {
        super.onBundleReady(bundle)
        url = bundle.getString("-URL-", "")
        title = bundle.getString("-TITLE-", "")
        from = bundle.getString("-FROM-", "")
        hideLoading = bundle.getBoolean("-HIDE_LOADING-", false)
    }

    override fun createBinding(layoutInflater: LayoutInflater): WebPageBinding = WebPageBinding.inflate(layoutInflater)

    override fun createPresenter(): BasePresenter<MvpView> = BasePresenter<MvpView>(this).apply { attachView(this@WebViewActivity) }

    override fun bindViews() {
        super.bindViews()
        setupViews()
    }

    protected open fun setupViews() {
        titleBar?.text = from
        if (TextChecker.isEmpty(title)) mBinding.titleText.visibility = View.GONE else mBinding.titleText.text = title
        mBinding.webView.settings.apply {
            loadsImagesAutomatically = true
            javaScriptEnabled = true
            defaultTextEncodingName = "utf-8"
            domStorageEnabled = true
            cacheMode = WebSettings.LOAD_DEFAULT
        }
        mBinding.webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                // Links that web pages can't show are handed to the app that can.
                if (!url.startsWith("http")) {
                    try {
                        AppUtils.openUrl(this@WebViewActivity, url)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return true
                }
                return false
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                onPageLoaded()
            }
        }
        initWebView()
        loadPage()
    }

    protected open fun initWebView() {}

    protected open fun loadPage() {
        if (!hideLoading) LoadingDialog.showLoading(this)
        mBinding.webView.loadUrl(url)
    }

    protected open fun onPageLoaded() {
        LoadingDialog.hideLoading(this)
    }

    override fun onBackPressed() {
        if (mBinding.webView.canGoBack()) mBinding.webView.goBack() else super.onBackPressed()
    }
}
