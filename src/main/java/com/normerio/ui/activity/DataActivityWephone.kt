/*
 * Hosts a WebView showing a data-plan store page: it loads a configured or passed-in URL tagged
 * with the app version, routes every link tap out to other screens or an email chooser, and
 * retries failed main-page loads. Page load, resume, EventBus events and JsBridge callbacks share
 * the `url`, `pendingJs`, `pageReady`, `retryCount` and `urlOverridden` fields. Scripts from
 * events are held in `pendingJs` until the bridge signals the page has loaded, then run through
 * `loadUrl`. Resume checks the user session first and sends an incomplete user to registration
 * instead of loading.
 */
package com.normerio.ui.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Choreographer
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout

import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewBindingActivity
import com.normerio.greendao.manager.DeviceRecordManager
import com.normerio.init.PingMeApplication
import com.normerio.utils.SoftKeyboardAdjuster as HolderHelper
import com.normerio.utils.ResUtils as ResourceHelper
import com.normerio.utils.ScreenUtils
import com.normerio.utils.StringUtils
import com.normerio.utils.StyleUtils
import com.normerio.widget.LoadingDialog as LoadingDialogUtils
import com.normerio.widget.customDialogBuilder.CustomDialogBuilder

import webbridge.JsBridge

import logging.Logger as DebugLog

import java.net.URLDecoder
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import databinding.DataActivityBinding

import event.JsCallEvent as JsEvent
import event.LoadUrlEvent
import event.RegisterEvent
import event.StatusEvent

/**
 * `registerDialogShown` remembers that registration was opened, so the next resume knows the user
 * came back from it; `exitRequested` makes back leave the screen instead of stepping through page
 * history.
 */
class DataActivityWephone : BaseViewBindingActivity<DataActivityBinding>() {
    private var registerDialogShown = false
    private var urlOverridden = false
    /**
     * Counts reloads after main-page errors; reset on each resume.
     */
    private var retryCount: Int = 0
    private var exitRequested = false

    private var progressListener: MainActivity.ProgressListener? = null
    /**
     * Set true when a load starts and false by the bridge's `onWebLoaded`, so `false` here means
     * the page is ready for scripts.
     */
    private var pageReady: Boolean = true

    private var url: String = ""
    /**
     * Holds at most one `javascript:` script; a newer event overwrites one not yet run.
     */
    private var pendingJs: String = ""

    /**
     * Loads only when a URL exists and the session has a CALLPIN plus a phone or email. The URL is
     * used as given, or falls back to the configured `esimUrl` when empty.
     */
    private fun loadInitialUrl() {
        if (StringUtils.isEmpty(url)) {
            url = PingMeApplication.getInstance().getConfigManager().getConfig().esimUrl
        }
        if (StringUtils.isEmpty(url)) return
        DebugLog.info("重新加载URL: $url")

        val pingmeSession = PingMeApplication.getInstance().getSessionManager().getUserSession()
        if (StringUtils.isEmpty(pingmeSession.getCALLPIN()) || (StringUtils.isEmpty(pingmeSession.getPHONE()) && StringUtils.isEmpty(pingmeSession.getEMAIL()))) return

        val packageInfo = PingMeApplication.getInstance().packageManager.getPackageInfo(PingMeApplication.getInstance().packageName, 0)
        val appVersionValue = packageInfo.versionCode
        // The tag is appended with `&`, e.g. `page?lang=en` with versionCode 42 becomes
        // `page?lang=en&appVersion=42`; `onReceivedError` matches on this prefix.
        mBinding.webView.loadUrl("$url&appVersion=$appVersionValue")
        pageReady = true
        mBinding.loadingView.visibility = View.VISIBLE
    }

    private fun runPendingJsOnUi() {
        runOnUiThread { loadPendingJs() }
    }

    private fun loadPendingJs() {
        // Runs the script only after the bridge has reported the page loaded; otherwise
        // `onWebLoaded` flushes it later.
        if (!pageReady && !StringUtils.isEmpty(pendingJs)) {
            mBinding.webView.loadUrl(pendingJs)
            pendingJs = ""
        }
    }

    private fun hideLoading(@Suppress("UNUSED_PARAMETER") frameTimeNanos: Long) {
        LoadingDialogUtils.dismiss(this)
    }

    private fun onToolbarBackClick(@Suppress("UNUSED_PARAMETER") v: View) {
        onBackPressed()
    }

    /**
     * Returning true consumes the long press, so the WebView's own long-press handling does not
     * run.
     */
    private fun consumeLongClick(@Suppress("UNUSED_PARAMETER") v: View): Boolean = true

    override fun onResumeRefresh() {
        super.onResumeRefresh()
        retryCount = 0

        val pingmeSession = PingMeApplication.getInstance().getSessionManager().getUserSession()
        // Same session test as `loadInitialUrl`: no CALLPIN, or neither phone nor email.
        if (StringUtils.isEmpty(pingmeSession.getCALLPIN()) || (StringUtils.isEmpty(pingmeSession.getPHONE()) && StringUtils.isEmpty(pingmeSession.getEMAIL()))) {
            // Coming back from registration still incomplete: post status 2 and dismiss the
            // loading dialog on a frame about 200 ms later instead of reopening registration.
            if (registerDialogShown) {
                registerDialogShown = false
                EventBus.getDefault().post(StatusEvent(2))
                Choreographer.getInstance().postFrameCallbackDelayed(Choreographer.FrameCallback { frame -> hideLoading(frame) }, 200L)
                return
            }
            val lastActivity = PingMeApplication.getInstance().getCurrentActivity()
            // Registration is started from whatever activity is current, and only if it is a
            // `BaseActivity`.
            if (lastActivity != null && lastActivity is BaseActivity) {
                registerDialogShown = true
                RegisterActivity.startForMode(lastActivity, ResourceHelper.getString(R.string.register_tip), 0)
            }
        } else if (!this.urlOverridden) {
            loadInitialUrl()
        }
    }

    override fun initData() = Unit

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyCallJSEvent(event: JsEvent) {
        // The script gets the `javascript:` scheme so `loadUrl` evaluates it; it runs 200 ms later
        // via the app scheduler, then hops to the UI thread.
        pendingJs = "javascript:${event.script}"
        DebugLog.debug("Asynchronous Method: $pendingJs")
        PingMeApplication.getInstance().getScheduler().schedule(
            Runnable { runPendingJsOnUi() },
            200,
            TimeUnit.MILLISECONDS
        )
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyLoadUrlEvent(event: LoadUrlEvent) {
        mBinding.webView.loadUrl(event.url)
    }

    override fun initView() {
        super.initView()
        val bundle = intent.extras
        bundle?.let {
            // Key written by `launchWithUrl`; an empty value makes `loadInitialUrl` fall back to
            // the config URL.
            url = bundle.getString("-URL-", "")
        }
        mBinding.toolbarMainTitleBarWe.titleText.setText(ResourceHelper.getString(R.string.data_title))
        mBinding.toolbarMainTitleBarWe.rightButton.visibility = View.GONE

        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight())
        mBinding.statusBar.layoutParams = lp

        HolderHelper.setup(this, mBinding.holder)

        mBinding.webView.settings.loadsImagesAutomatically = true
        mBinding.webView.settings.javaScriptEnabled = true
        mBinding.webView.settings.defaultTextEncodingName = "utf-8"

        mBinding.webView.settings.setDomStorageEnabled(true)  // 开启 DOM storage API 功能

        mBinding.webView.settings.databaseEnabled = true   //开启 database storage API 功能

        mBinding.webView.settings.cacheMode = WebSettings.LOAD_DEFAULT

        mBinding.toolbarMainTitleBarWe.backIcon.setDrawable(R.mipmap.ic_back)
        mBinding.toolbarMainTitleBarWe.backIcon.setOnClickListener { v -> onToolbarBackClick(v) }
        val userAgent =
                "Mozilla/5.0 (Linux; Android 4.1.1; Galaxy Nexus Build/JRO03C) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19 customUserAgent/android"
        mBinding.webView.settings
            .setUserAgentString(userAgent)
        mBinding.webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Loading indicators are hidden at 70% progress, before the page fully finishes.
                if (newProgress >= 70 && mBinding.loadingView != null) {
                    mBinding.loadingView.visibility = View.GONE
                    LoadingDialogUtils.dismiss(this@DataActivityWephone)
                }
                val url: String = view?.url ?: ""
                DebugLog.debug("$url new Progress:$newProgress")
                // On the store's paymentSuccess page, in any of the four language paths, loading
                // is stopped and the start URL is reloaded without the appVersion tag.
                if (url.endsWith("store.example/paymentSuccess")
                    || url.endsWith("store.example/en/paymentSuccess")
                    || url.endsWith("store.example/zh/paymentSuccess")
                    || url.endsWith("store.example/zh-Hant/paymentSuccess")) {
                    // stopLoading禁止当前未完成页面访问网络
                    view?.stopLoading()
                    view?.loadUrl(this@DataActivityWephone.url)
                }
            }
        }

        mBinding.webView.webViewClient = object : WebViewClient() {
            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)
                val u: String = view?.url ?: ""
                DebugLog.info("onLoadResource url: $u \n-> u: $url")
                // Reports false for the store root, a query on that root, or `about:blank`, and
                // true for any deeper page.
                if (progressListener != null) {
                    progressListener!!.onPageChanged(!u.contains("store.example/?")
                            && !u.contains("store.example/en/?")
                            && !u.contains("store.example/zh/?")
                            && !u.contains("store.example/zh-Hant/?")
                            && !u.endsWith("store.example/")
                            && !u.endsWith("store.example/en/")
                            && !u.endsWith("store.example/zh/")
                            && !u.endsWith("store.example/zh-Hant/")
                            && u != "about:blank"
                            )
                }
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                val u: Any = request?.url ?: ""
                DebugLog.error("load url receivedError -> \nurl: $u \nmUrl: $url")
                // Only failures of the main page count, matched against the start URL or that URL
                // with the appVersion tag; sub-resource errors are ignored.
                if (u.toString() == this@DataActivityWephone.url || u.toString().startsWith("${this@DataActivityWephone.url}&appVersion=")) {
                    // Three retries run first: failures 1–3 raise `retryCount` to 1, 2 and 3 and
                    // reload. The fourth failure shows the dialog, as does each later one until
                    // resume resets the count.
                    if (retryCount == 3) {
                        CustomDialogBuilder(this@DataActivityWephone)
                            .setStyle(StyleUtils.getDialogStyle())
                            .setMessage(R.string.load_failed)
                            .setConfirmListener(null)
                            .create().show()
                        Choreographer.getInstance()
                            .postFrameCallbackDelayed(Choreographer.FrameCallback { frame ->
                                mBinding.loadingView.visibility =
                                    View.VISIBLE
                            }, 200L)
                    } else {
                        DebugLog.debug("load url receivedError -> retry: ${++retryCount} time")
                        loadInitialUrl()
                    }
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                DebugLog.info("WebViewClient shouldOverrideUrlLoading url:$url")

                // `+` is escaped before decoding so a literal plus survives instead of becoming a
                // space.
                val zhUrl = URLDecoder.decode(url.replace("+", "%2B"), "utf-8")
                // A link carrying inline HTML is shown from `<html><head>` onward in
                // `WebViewHtmlActivity`.
                if (zhUrl.contains("<html><head>")) {
                    WebViewHtmlActivity.start(
                        this@DataActivityWephone, zhUrl.substring(
                            zhUrl.indexOf("<html><head>")
                        ), ""
                    )
                    return true
                }

                if (url.indexOf("mailto:") == 0) {
                    // For `mailto:someone?subject=Hi` the recipient is `someone` and the subject
                    // becomes `Hi appVersion: 42 - <CALLPIN>`, or `NewUser-<device id>` when
                    // logged out.
                    val parts = url.split("?subject=")
                    var title = ""
                    if (parts.size > 1) {
                        title = "${StringUtils.decode(parts[1])} "
                    }

                    val email = Intent(Intent.ACTION_VIEW)
                    title += "appVersion: ${PingMeApplication.getInstance().packageManager.getPackageInfo(

                        PingMeApplication.getInstance().packageName, 0
                    ).versionCode}" +
                            " - ${if (PingMeApplication.getInstance().getSessionManager().isLoggedIn()) PingMeApplication.getInstance().getSessionManager().getUserSession().getCALLPIN()
                            else "NewUser-" + DeviceRecordManager.getDeviceRecord().getUNIQUE_DEVICE_ID()}"
                    DebugLog.debug("send email: $title")
                    email.data =
                        Uri.parse("mailto:?subject=${Uri.encode(title)}&body=&to=${parts[0].replace("mailto:", "")}")
                    startActivity(
                        Intent.createChooser(
                            email,
                            ResourceHelper.getString(R.string.send_email)
                        )
                    )
                    urlOverridden = true
                    return true
                }

                // Every other link opens in `WebViewActivity`; the method always returns true, so
                // this WebView never navigates from a tap itself.
                WebViewActivity.start(this@DataActivityWephone, url, "", "")
                urlOverridden = true
                return true
            }
        }

        val bridgeListener: JsBridge.Callback = object : JsBridge.Callback {
            override fun onWebLoaded() {
                // Marks the page ready and flushes any script that arrived before it loaded.
                pageReady = false

                if (!StringUtils.isEmpty(pendingJs)) {
                    DebugLog.debug("加载 Asynchronous Method js：$pendingJs")
                    runOnUiThread {
                        mBinding.webView.loadUrl(pendingJs)
                        pendingJs = ""
                    }
                }
            }

            override fun onMenuOpened() {
                runOnUiThread {
                    // Set before calling back so `onBackPressed` exits instead of going back in
                    // page history.
                    exitRequested = true
                    onBackPressed()
                }
            }
        }
        // Exposes the bridge to page scripts as `window.android`.
        mBinding.webView.addJavascriptInterface(JsBridge(this@DataActivityWephone, bridgeListener), "android")
        mBinding.webView.setOnLongClickListener { v -> consumeLongClick(v) }

        loadInitialUrl()
    }

    override fun onBackPressed() {
        DebugLog.debug("onBackPressed ${mBinding.webView.canGoBack()}  url: $url")
        if (mBinding.webView == null) {
            super.onBackPressed()
        } else if (mBinding.webView.canGoBack()) {

            // These checks test the start URL, not the page now shown: for a start URL containing
            // home, dataPlanDetail or Global, back always leaves the activity.
            if (url.contains("home")) {
                super.onBackPressed()
            } else if (url.contains("dataPlanDetail")) {
                super.onBackPressed()
            } else if (url.contains("Global")) {
                super.onBackPressed()
            } else {
                if (exitRequested) {
                    super.onBackPressed()
                } else {
                    mBinding.webView.goBack()
                }
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Stops this activity's subscriber methods from receiving events after destruction.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRegisterEvent(event: RegisterEvent) {
        // On a failed registration, the cache is cleared and a blank page loaded; `onLoadResource`
        // then reports `about:blank` as not a detail page.
        if (!event.success) {
            DebugLog.info("清理缓存")
            mBinding.webView.clearCache(true)
            mBinding.webView.loadUrl("about:blank")
        }
    }

    override fun createBinding(layoutInflater: LayoutInflater): DataActivityBinding = DataActivityBinding.inflate(layoutInflater)

    companion object Launcher {
        fun launch(activity: Activity) {
            val wephone = Intent(activity, DataActivityWephone::class.java)
            // Both launchers use request code 254, so the caller's result handling sees the same
            // code either way.
            activity.startActivityForResult(wephone, 254)
        }

        fun launchWithUrl(activity: Activity, eventUrl: String) {
            val bundle = Bundle()
            bundle.putString("-URL-", eventUrl)
            val wephone = Intent(activity, DataActivityWephone::class.java)
            wephone.putExtras(bundle)
            activity.startActivityForResult(wephone, 254)
        }
    }

}
