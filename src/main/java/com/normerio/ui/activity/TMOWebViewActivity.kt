/*
 * Hosts web content in a WebView and links it to native screens through a JsBridge exposed to page
 * scripts as "android". Messages from the page trigger native actions on the UI thread: refresh an
 * access token, leave the screen, open recharge, or open a message screen. Back navigation is
 * allowed only while backEnabled is set. Loading a page clears that flag, and a "back" message
 * from the page sets it again. A recharge sets needRefresh, so the next activity result sends a
 * "topUpSuccess" message to the page. Outgoing messages are JSON objects whose "data" field
 * carries a "key" and the platform name.
 */
package com.normerio.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.been.TMOBannerUrlVO
import com.normerio.init.PingMeApplication
import com.normerio.utils.EventBusHelper
import com.normerio.utils.JsBridge
import com.normerio.utils.NetworkUtils
import com.normerio.utils.ResUtils
import com.normerio.utils.ScreenUtils
import com.normerio.widget.LoadingDialog
import com.normerio.widget.ResultCallback
import io.reactivex.functions.Consumer
import logging.Logger
import org.json.JSONObject

class TMOWebViewActivity : WebViewActivity() {
	private var jsBridge: JsBridge? = null
	private var hideTitle = false
	private var needRefresh = false
	/**
	 * Starts true so the screen can be left before any page has loaded; onPageLoaded clears it.
	 */
	private var backEnabled = true

	override fun initWebView() {
		super.initWebView()

		// hideTitle comes from onBundleReady, so it takes effect only if that ran before this
		// method.
		if (hideTitle) {
			mBinding.root.setBackgroundColor(ResUtils.getColorById(R.color.tab_selected_text))
			mBinding.actionLayout.visibility = View.GONE
			mBinding.divider.visibility = View.VISIBLE
			val dividerParams = mBinding.divider.layoutParams as LinearLayout.LayoutParams
			val navigationBarHeight = ScreenUtils.getNavigationBarHeight()
			dividerParams.height = navigationBarHeight
			mBinding.divider.layoutParams = dividerParams
			mBinding.divider.requestLayout()

			val webViewParams = mBinding.webView.layoutParams as LinearLayout.LayoutParams
			// Raises the web view's bottom margin above the navigation bar by the bar height plus
			// a fixed dimen, so page content is not hidden behind the bar.
			webViewParams.setMargins(0, 0, 0, navigationBarHeight + ResUtils.getDimenPixels(R.dimen.web_view_bottom_margin))
			mBinding.webView.layoutParams = webViewParams
			mBinding.webView.requestLayout()
		}

		jsBridge = JsBridge(this)
		val webView = mBinding.webView
		webView.addJavascriptInterface(jsBridge!!, "android")

		jsBridge?.setTokenExpiredListener(object: ResultCallback<Map<String, Any>> {
			override fun onResult(result: Map<String, Any>) {
				// JavaScript interface callbacks arrive on a WebView background thread, so each
				// listener moves its UI work to the main thread.
				runOnUiThread {
					refreshToken()
				}
			}
		})

		jsBridge?.setBackListener(object: ResultCallback<Map<String, Any>> {
			override fun onResult(result: Map<String, Any>) {
				runOnUiThread {
					// Back is re-enabled first because onBackPressed ignores the press while
					// backEnabled is false; result code 271 reaches the caller.
					setBackEnabled(true)
					setResult(271)
					onBackPressed()
				}
			}
		})

		jsBridge?.setRechargeListener(object: ResultCallback<Map<String, Any>> {
			override fun onResult(result: Map<String, Any>) {
				runOnUiThread {
					// The flag is read in onActivityResult when the recharge screen returns, and
					// then a top-up message goes to the page.
					setNeedRefresh(true)
					RechargeActivity.start(this@TMOWebViewActivity, ResUtils.getStringById(R.string.recharge_from_web))
				}
			}
		})

		jsBridge?.setAddMessageListener(object: ResultCallback<Map<String, Any>> {
			override fun onResult(result: Map<String, Any>) {
				val number = result["number"]?.toString() ?: ""
				val telCode = result["telCode"]?.toString() ?: ""
				// Both fields must be non-empty, but only number is passed to SendMessageActivity;
				// the check runs on the bridge thread.
				if (number.isNotEmpty() && telCode.isNotEmpty()) {
					runOnUiThread {
						SendMessageActivity.startWithNumber(this@TMOWebViewActivity, false, number)
					}
				}
			}
		})
	}

	fun setBackEnabled(enabled: Boolean) {
		backEnabled = enabled
	}

	fun setNeedRefresh(needRefresh: Boolean) {
		this.needRefresh = needRefresh
	}

	override fun onPageLoaded() {
		super.onPageLoaded()
		backEnabled = false
	}

	override fun onBundleReady(bundle: Bundle) {
		super.onBundleReady(bundle)
		hideTitle = bundle.getBoolean("-HIDE_TITLE-", false)
	}

	/**
	 * Forces back on, returns result 500 with empty extras and leaves the screen.
	 */
	override fun onPostCreated() {
		runOnUiThread {
			backEnabled = true
			val intent = Intent()
			val bundle = Bundle()
			intent.putExtras(bundle)
			setResult(500, intent)
			onBackPressed()
		}
	}

	override fun loadPage() {
		val uri = getWebUrl()
		Logger.info("load url: $uri")
		if (NetworkUtils.isConnected()) {
			LoadingDialog.showLoading(this)
			// Inline HTML content is loaded as data instead of as a URL
			if (getWebUrl().contains("<html><head>")) {
				// With a null base URL, the HTML string is rendered directly and relative links
				// have no origin.
				mBinding.webView.loadDataWithBaseURL(null, uri, "text/html", "utf-8",null)
			} else {
				mBinding.webView.loadUrl(uri)
			}
		} else {
			// Offline, nothing is loaded; the caller receives result 500 and the screen closes,
			// which works because backEnabled is still true before any page load.
			val intent = Intent()
			val bundle = Bundle()
			intent.putExtras(bundle)
			setResult(500, intent)
			onBackPressed()
		}
	}

	/**
	 * Fetches a new banner redirect response and, when its accessToken is non-empty, sends
	 * {"data":{"key":"tokenExpired","TMO_PLATFORM":"WeTalk","accessToken":…}} to the page; an
	 * empty token sends nothing, and a failure only hides the loading dialog.
	 */
	fun refreshToken() {
		// The catch covers only exceptions thrown while setting up the request; errors from the
		// request itself go to the Throwable consumer.
		try {
			LoadingDialog.showLoading(this)
			val observable = PingMeApplication.appDaoManager.domain.getNumberBannerRedirectUrl()
			request("getNumberBannerRedirectUrl", observable, Consumer<TMOBannerUrlVO> { vo ->
				LoadingDialog.hideLoading(this)
				if (vo.accessToken.isNotEmpty()) {
					val dataJson = JSONObject()
					dataJson.put("key", "tokenExpired")
					dataJson.put("TMO_PLATFORM", "WeTalk")
					dataJson.put("accessToken", vo.accessToken)

					val json = JSONObject()
					json.put("data", dataJson)
					jsBridge?.sendMessageToWeb(json.toString())
				}
			}, Consumer<Throwable> {
				LoadingDialog.hideLoading(this)
			})
		} catch (e: Exception) {
			Logger.error("TMOWebViewActivity refreshToken exception: ${e.message}")
		}
	}

	private fun refreshTotal() {
		try {
			val dataJson = JSONObject()
			dataJson.put("key", "topUpSuccess")
			dataJson.put("TMO_PLATFORM", "WeTalk")

			val json = JSONObject()
			json.put("data", dataJson)
			jsBridge?.sendMessageToWeb(json.toString())
		} catch (e: Exception) {
			Logger.error("TMOWebViewActivity refreshTotal exception: ${e.message}")
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Runs for any result while the flag is set, whatever the request code; the flag is
		// cleared first so one recharge sends only one top-up message.
		if (needRefresh) {
			needRefresh = false
			refreshTotal()
		}
	}

	override fun onBackPressed() {
		if (backEnabled) {
			super.onBackPressed()
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		EventBusHelper.register(this)
	}

	companion object WebViewLauncher {
		/**
		 * Only "-HIDE_TITLE-" is read in this class, by onBundleReady; the other keys are passed
		 * along in the same bundle.
		 */
		fun buildArgs(url: String, title: String, from: String, hideLoading: Boolean, hideTitle: Boolean): Bundle {
			val args = Bundle()
			args.putString("-URL-", url)
			args.putString("-TITLE-", title)
			args.putString("-FROM-", from)
			args.putBoolean("-HIDE_LOADING-", hideLoading)
			args.putBoolean("-HIDE_TITLE-", hideTitle)
			return args
		}

		fun start(activity: Activity, url: String, title: String, from: String,
		          hideLoading: Boolean, hideTitle: Boolean) {
			val intent = Intent(activity, TMOWebViewActivity::class.java)
			intent.putExtras(buildArgs(url, title, from, hideLoading, hideTitle))
			// Opened for a result so the caller receives the 271 and 500 codes set in this class.
			activity.startActivityForResult(intent, 254)
		}

		/**
		 * Fetches the banner redirect URL and, if it is non-empty, opens this screen on it with an
		 * empty title and source, loading shown and the title bar hidden.
		 */
		fun openBannerUrl(activity: BaseActivity) {
			LoadingDialog.showLoading(activity)
			val observable = PingMeApplication.appDaoManager.domain.getNumberBannerRedirectUrl()
			activity.requestWithFlag("c", observable, Consumer<TMOBannerUrlVO> { vo ->
				LoadingDialog.hideLoading(activity)
				if (vo.url.isNotEmpty()) {
					start(activity, vo.url, "", "", false, true)
				}
			}, Consumer<Throwable> {
				LoadingDialog.hideLoading(activity)
			}, true)
		}
	}
}
