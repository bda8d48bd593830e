/*
 * Hosts a WebView that shows the configured store page to signed-in users and sends every tapped
 * link to another screen. onInit registers with the event bus and makes the first load. onShown
 * reloads the page, or, when the session lacks a call pin or contact, starts registration once and
 * posts ActionEvent(2) on the next show. Each load sets isJsReady to true, and the bridge's
 * onWebLoaded clears it, which lets scripts queued by JsCallEvent run. esimUrl is shared by
 * loading, error retries and the payment-success redirect, and retryCount limits retries until the
 * next show.
 */
package com.normerio.multiple.wephone.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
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
import com.normerio.base.BaseViewBindingFragment
import com.normerio.greendao.manager.SystemInfoStore
import com.normerio.init.PingMeApplication
import com.normerio.ui.activity.MainActivity
import com.normerio.ui.activity.RegisterActivity
import com.normerio.ui.activity.WebViewActivity
import com.normerio.ui.activity.WebViewHtmlActivity
import com.normerio.utils.DeepLinkHelper
import com.normerio.utils.ResUtils as ResourceUtils
import com.normerio.utils.ScreenUtils
import com.normerio.utils.SoftKeyboardAdjuster
import com.normerio.utils.StringUtils
import com.normerio.widget.LoadingDialog
import com.normerio.widget.customDialogBuilder.CustomDialogBuilder
import event.ActionEvent
import event.EsimUrlEvent
import event.JsCallEvent
import event.RegisterEvent
import event.LoadUrlEvent as UrlLoadEvent
import java.net.URLDecoder
import java.util.concurrent.TimeUnit
import logging.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.binding.WebViewBinding
import webbridge.JsBridge

class EsimWebFragment : BaseViewBindingFragment<WebViewBinding>() {
    /**
     * True while the current page has not reported in through the bridge. A queued script runs
     * only after onWebLoaded sets this to false, and each loadEsimUrl sets it back to true.
     */
    private var isJsReady = true
    /**
     * Set after any tapped link is handed to another screen. While it is set, onShown skips the
     * reload, so the page is kept on return; nothing in this class clears it.
     */
    private var redirected = false
    private var pageListener: MainActivity.StrategyListener? = null

    private var esimUrl: String = ""
    /**
     * Holds at most one "javascript:" URL, and a newer JsCallEvent overwrites one not yet sent.
     * Empty means nothing is queued.
     */
    private var pendingJs: String = ""
    /**
     * Counts reloads after load errors on esimUrl; onShown resets it to 0.
     */
    private var retryCount = 0
    /**
     * Set when onShown starts registration. The next onShown without a session clears it and posts
     * ActionEvent(2) instead of starting registration again.
     */
    private var awaitingRegister = false

    /**
     * esimUrl is always refreshed from config, but the page loads only when that URL is non-empty,
     * the session has a call pin plus a phone or email, and the view exists. The bottom layout
     * stays visible as a loading cover until progress reaches 70.
     */
    private fun loadEsimUrl() {
        esimUrl = PingMeApplication.instance.cacheDaoManager.config.esimUrl
        if(!StringUtils.helper.isEmpty(esimUrl)) {
            Logger.i("重新加载URL: ${esimUrl}")
            var userSession = PingMeApplication.instance.userSessionManager.session
            if(!StringUtils.helper.isEmpty(userSession.getCALLPIN()) && (!StringUtils.helper.isEmpty(userSession.getPHONE()) || !StringUtils.helper.isEmpty(userSession.getEMAIL()))) {
                if(isViewReady()) {
                    binding.webView.loadUrl(esimUrl)
                    isJsReady = true
                    binding.bottomLayout.visibility = View.VISIBLE
                }
            }

        }
    }

    override fun createBinding(inflater: LayoutInflater): WebViewBinding =
        WebViewBinding.inflate(inflater)

    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    override fun initView() {
        super.initView()
        with(binding.toolbarMainTitleBarWe) {
            actionText.text = ResourceUtils.helper.getString(R.string.m4)
            title.visibility = View.GONE
        }
        // The divider is sized to the full screen height.
        binding.divider.layoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtils.helper.getScreenHeight()
            )
        SoftKeyboardAdjuster.create(baseActivity, binding.holder)
        binding.webView.settings?.apply {
            loadsImagesAutomatically = true
            javaScriptEnabled = true
            defaultTextEncodingName = "utf-8"
            domStorageEnabled = true
            databaseEnabled = true
            cacheMode = WebSettings.LOAD_DEFAULT
            // This fixed string replaces the WebView's default user agent for every request.
            userAgentString = "Mozilla/5.0 (Linux; Android 4.1.1; Galaxy Nexus Build/JRO03C) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19 customUserAgent/android"

        }
        binding.webView?.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(webView: WebView?, progress: Int) {
                super.onProgressChanged(webView, progress)
                // The cover and the loading dialog are hidden at 70 percent, before the page has
                // finished.
                if (progress >= 70) {
                    if (binding?.bottomLayout != null) {
                        binding.bottomLayout.visibility = View.GONE
                        //加载完网页进度条消失
                        LoadingDialog.hide(baseActivity)
                    }
                }
                var currentUrl = webView?.url ?: ""
                Logger.d("${currentUrl} new Progress:${progress}")

                // 拦截支付成功回调地址
                if(currentUrl.endsWith("store.example/paymentSuccess")
                    || currentUrl.endsWith("store.example/en/paymentSuccess")
                    || currentUrl.endsWith("store.example/zh/paymentSuccess")
                    || currentUrl.endsWith("store.example/zh-Hant/paymentSuccess")) {
                    // When the URL ends with one of the payment-success paths, loading stops and
                    // the store page loads again.
                    webView?.stopLoading()
                    webView?.loadUrl(esimUrl)
                    return
                }
            }

        }
        binding.webView?.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                Logger.i("WebViewClient shouldOverrideUrlLoading url:$url")
                // The '+' is escaped to %2B first so that URLDecoder keeps it as a plus instead of
                // turning it into a space. If the decoded text holds an inline HTML document,
                // everything from "<html><head>" on is shown in the HTML screen.
                val ud = URLDecoder.decode(url.replace("+", "%2B"), "utf-8")
                if (ud.contains("<html><head>")) {
                    WebViewHtmlActivity.start(
                        baseActivity,
                        ud.substring(ud.indexOf("<html><head>")),
                        ResourceUtils.getString(R.string.eb)
                    )
                    return true
                }
                if (url.startsWith("mailto:")) {
                    // The decoded part after "?subject=" becomes the subject prefix, followed by
                    // the version code and either the call pin or "NewUser-" plus the device id.
                    // For example, "mailto:x?subject=Hi" with version 5 and pin 123 gives the
                    // subject "Hi appVersion: 5 - 123" and the recipient x.
                    val mailtos = url.split("?subject=")
                    var subject =
                        "${if (mailtos.size > 1) "${StringUtils.helper.urlDecode(mailtos[1])} " else ""}appVersion: ${PingMeApplication.instance.packageManager.getPackageInfo(
                            PingMeApplication.instance.packageName,
                            0
                        ).versionCode} - ${
                            if (PingMeApplication.instance.userSessionManager.isLoggedIn()) PingMeApplication.instance.userSessionManager.session.getCALLPIN() else "NewUser-${
                                SystemInfoStore.instance.UNIQUE_DEVICE_ID
                            }"
                        }"
                    Logger.d("send email: $subject")
                    val intent = Intent(Intent.ACTION_VIEW).apply {
                        data =
                            Uri.parse("mailto:?subject=${Uri.encode(subject)}&body=&to=${mailtos[0].replace("mailto:", "")}")
                    }
                    baseActivity.startActivity(
                        Intent.createChooser(
                            intent,
                            ResourceUtils.getString(R.string.C3)
                        )
                    )
                    redirected = true
                } else {
                    // Every other URL opens in a separate web screen, and returning true cancels
                    // the load here, so this WebView never follows a link itself.
                    WebViewActivity.open(
                        baseActivity,
                        url,
                        "",
                        ResourceUtils.getString(R.string.eb)
                    )
                    redirected = true
                }
                return true
            }

            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)
                var currentUrl: String = view?.url ?: ""
                Logger.i("onLoadResource url: ${currentUrl} \n-> u: ${url}")
                // Reports true, meaning hide, unless the current page is one of the store home
                // paths (with or without a query) or about:blank. For example, ".../en/?a=1"
                // reports false.
                pageListener?.onHideChanged(
                    !(currentUrl.contains("store.example/?")
                            || currentUrl.contains("store.example/en/?")
                            || currentUrl.contains("store.example/zh/?")
                            || currentUrl.contains("store.example/zh-Hant/?")
                            || currentUrl.endsWith("store.example/")
                            || currentUrl.endsWith("store.example/en/")
                            || currentUrl.endsWith("store.example/zh/")
                            || currentUrl.endsWith("store.example/zh-Hant/")
                            || currentUrl.equals("about:blank")
                            ))
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                var url = request?.url ?: ""
                Logger.e("load url receivedError -> \nurl: $url \nmUrl: $esimUrl")
                // Only errors for the exact esimUrl count; other errors are just logged. Three
                // errors each trigger a reload (retryCount goes 1, 2, 3). The fourth shows a
                // dialog and then the cover 200ms later, and since retryCount stays at 3, every
                // later error does the same.
                if (url.toString() == esimUrl) {
                    if (retryCount == 3) {
                        CustomDialogBuilder(baseActivity)
                            .setIcon(DeepLinkHelper.instance.getStatusDialogIconRes())
                            .setMessage(R.string.tc)
                            .setPositiveButton(null)
                            .build().show()
                        // A frame callback delayed 200ms; the frame time it passes in is unused.
                        Choreographer.getInstance().postFrameCallbackDelayed({
                            showLoadingFrame(it)
                        }, 200)
                    } else {
                        retryCount += 1
                        Logger.d("load url receivedError -> retry: $retryCount time")
                        // loadEsimUrl checks the session and view again, so a retry may load
                        // nothing.
                        loadEsimUrl()
                    }
                }
            }
        }
        // Page script reaches this object under the name "android". The callbacks switch to the UI
        // thread before touching the view or the activity.
        binding?.webView?.addJavascriptInterface(
            JsBridge(baseActivity, object : JsBridge.Callback {
                override fun onWebLoaded() {
                    // Marks the page as ready and sends any script queued before it loaded.
                    isJsReady = false
                    if (!StringUtils.helper.isEmpty(pendingJs)) {
                        Logger.d("加载 Asynchronous Method js：${pendingJs}")
                        baseActivity.runOnUiThread {
                            binding.webView.loadUrl(pendingJs)
                            pendingJs = ""
                        }

                    }
                }

                override fun onMenuOpened() {
                    if (baseActivity is MainActivity) {
                        baseActivity.runOnUiThread {
                            (baseActivity as MainActivity).handleMenuClick()
                        }
                    }
                }

            })
            , "android")
        // Consuming long clicks stops the WebView's own long-press handling, such as text
        // selection.
        binding.webView.setOnLongClickListener { true }
    }

    override fun initData() {

    }

    /**
     * Returns false after stepping back in the page history, and true when there is no history, so
     * the caller can handle back itself.
     */
    fun goBackInWebView(): Boolean {
        return if (binding?.webView != null && binding.webView.canGoBack()) {
            binding.webView.goBack()
            false
        } else true
    }

    fun setPageListener(listener: MainActivity.StrategyListener) {
        pageListener = listener
    }

    //显示页面loading
    private fun showLoadingFrame(frameTimeNanos: Long) {
        binding.bottomLayout.visibility = View.VISIBLE
    }

    //关闭页面loading
    private fun hideLoadingFrame(frameTimeNanos: Long) {
        LoadingDialog.hide(baseActivity)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyCallJSEvent(event: JsCallEvent) {
        // Queues the script, then tries it on the UI thread after 200ms. If the page is not ready
        // by then, it stays queued for onWebLoaded.
        this.pendingJs = "javascript:${event.script}"
        Logger.d("Asynchronous Method: ${this.pendingJs}")
        PingMeApplication.instance.scheduledExecutor.schedule({
            baseActivity.runOnUiThread {
                if (!isJsReady) {
                    if (!StringUtils.helper.isEmpty(pendingJs)) {
                        binding.webView.loadUrl(pendingJs)
                        pendingJs = ""
                    }

                }
            }
        }, 200, TimeUnit.MILLISECONDS)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyLoadEsimUrlEvent(event: EsimUrlEvent) {
        loadEsimUrl()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyLoadUrlEvent(event: UrlLoadEvent) {
        // Loads any URL directly, without the session check and without resetting isJsReady.
        binding.webView.loadUrl(event.url)
    }

    override fun onDestroy() {
        // Unregistering here matches the registration in onInit.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRegisterEvent(event: RegisterEvent) {
        // On logout, the cache is cleared and about:blank is loaded, which onLoadResource reports
        // as not hidden.
        if(!event.isRegistered) {
            Logger.i("清理缓存")
            binding.webView?.clearCache(true)
            binding.webView?.loadUrl("about:blank")
        }
    }

    override fun onInit() {
        super.onInit()
        // The subscriber methods receive events only from this point on.
        EventBus.getDefault().register(this)
        loadEsimUrl()
    }

    override fun onShown() {
        super.onShown()
        // Each show resets the retries. Signed-in users get a reload unless a link was handed out.
        // Others go through the registration round trip kept by awaitingRegister, and on the
        // return leg the loading dialog is hidden 200ms later.
        retryCount = 0
        var session = PingMeApplication.instance.userSessionManager.session
        if(!StringUtils.helper.isEmpty(session.getCALLPIN()) && (!StringUtils.helper.isEmpty(session.getPHONE()) || !StringUtils.helper.isEmpty(session.getEMAIL()))) {
            if(!redirected) {
                loadEsimUrl()
            }
        } else {
            if(!awaitingRegister) {
                PingMeApplication.instance.currentActivity?.let { activity ->
                    if(activity is BaseActivity) {
                        awaitingRegister = true
                        RegisterActivity.start(
                            activity,
                            ResourceUtils.getString(R.string.eb)
                        )
                    }
                }
            } else {
                awaitingRegister = false
                EventBus.getDefault().post(ActionEvent(2))
                Choreographer.getInstance().postFrameCallbackDelayed({
                    hideLoadingFrame(it)
                }, 200)
            }
        }
    }
}
