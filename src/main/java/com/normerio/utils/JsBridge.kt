/*
 * Connects a WebViewActivity's page and native code in both directions. Native text reaches the
 * page by loading a javascript: URL that calls handleMessageNative. The page calls
 * postMessageNative, which parses JSON objects and routes them by their "key" either to one of
 * four single-slot listeners or to the loaded flag. A listener must be set before its message
 * arrives, since unset ones are skipped, and setting it again replaces the previous one.
 */
package com.normerio.utils

import android.webkit.JavascriptInterface
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.normerio.ui.activity.WebViewActivity
import com.normerio.widget.ResultCallback
import app.binding.WebPageBinding
import logging.Logger as ErrorLogger
import org.json.JSONArray

// Passes messages between the page's JavaScript and the native listeners.
class JsBridge(context: WebViewActivity) {

    private var activity: WebViewActivity? = null

    private var webLoaded: Boolean = false

    init {
        activity = context
    }

    /**
     * data is inserted into the script as is, so it must already be a valid JavaScript expression
     * such as the JSON text {"a":1}. Any exception, including a binding of another type failing
     * the cast, is logged and swallowed.
     */
    fun sendMessageToWeb(data: String) {
        try {
            val webPageBinding = activity?.binding as WebPageBinding?
            webPageBinding?.webView?.loadUrl("javascript:handleMessageNative($data)")
        } catch (e: java.lang.Exception) {
            ErrorLogger.error("JavaScriptMethods handleMessageNative error: " + e.message)
        }
    }

    private var backListener: ResultCallback<Map<String, Any>>? = null

    fun setBackListener(listener: ResultCallback<Map<String, Any>>) {
        backListener = listener
    }

    private var addMessageListener: ResultCallback<Map<String, Any>>? = null

    fun setAddMessageListener(listener: ResultCallback<Map<String, Any>>) {
        addMessageListener = listener
    }

    private var rechargeListener: ResultCallback<Map<String, Any>>? = null

    fun setRechargeListener(listener: ResultCallback<Map<String, Any>>) {
        rechargeListener = listener
    }

    private var tokenExpiredListener: ResultCallback<Map<String, Any>>? = null

    fun setTokenExpiredListener(listener: ResultCallback<Map<String, Any>>) {
        tokenExpiredListener = listener
    }

    private fun actionByKey(key: String, dict: Map<String, Any>) {
        ErrorLogger.info("receive actionByKey : $key dict $dict")
        // Unknown keys are ignored, and "managePhone" is routed to the back listener as well.
        // Every listener receives the whole parsed map, key included.
        when(key) {
            "back" -> {
                backListener?.onResult(dict)
            }
            "managePhone" -> {
                backListener?.onResult(dict)
            }
            "addMessage" -> {
                addMessageListener?.onResult(dict)
            }
            "toRecharge" -> {
                rechargeListener?.onResult(dict)
            }
            "tokenExpired" -> {
                tokenExpiredListener?.onResult(dict)
            }
            "webLoaded" -> {
                webLoaded = true
            }
        }
    }

    @JavascriptInterface
    fun postMessageNative(data: String) {
        ErrorLogger.info("receive postMessageNative : $data")
        if (data.startsWith("{")) {
            val type = object : TypeToken<Map<String, Any>>() {}.type
            val dict: Map<String, Any> = Gson().fromJson(data, type)
            if (dict.containsKey("key")) {
                val key = dict["key"]
                actionByKey(key as String, dict)
            }
        }
        if (data.startsWith("[")) {
            val jsonArray = JSONArray(data)
        }
    }
}
