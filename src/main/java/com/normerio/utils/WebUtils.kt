/*
 * Opens web pages in WebViewActivity and sizes AdMob banners to the screen. openWebPage opens the
 * activity directly on newer Android versions and otherwise goes through ExternalLinkOpener first.
 * applyAdSize converts the app screen width to dp for an anchored adaptive banner.
 */
package com.normerio.utils

import android.app.Activity
import android.net.Uri
import android.os.Build
import android.util.DisplayMetrics
import browser.ExternalLinkOpener
import com.blankj.utilcode.util.ScreenUtils
import com.normerio.ui.activity.WebViewActivity
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

class WebUtils{
    companion object{
        /* This companion under the names callers reach it by. */
        @get:JvmName("helperAlias")
        val helper: Companion get() = this

        fun openWebPage(act: Activity, url: String, title: String, from: String){
            // SDK_INT above O means API 27 and up. On API 26 and below, WebViewActivity opens only
            // when ExternalLinkOpener calls onLinkOpened.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                WebViewActivity.start(act, url, title, "")
            }else {
                ExternalLinkOpener.open(act, title, Uri.parse(url), object :
                    ExternalLinkOpener.LinkOpenListener {
                    override fun onLinkOpened(activity: Activity, uri: Uri) {
                        WebViewActivity.start(act, url, title, "")
                    }
                })
            }
        }
        fun initAdView(context: Activity, adView: AdView) = applyAdSize(context, adView)
        fun setupAdView(context: Activity, adView: AdView) = applyAdSize(context, adView)

        fun applyAdSize(context: Activity, adView: AdView) {
            var display = context.windowManager.defaultDisplay

            var outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)

            var widthPixels = outMetrics.widthPixels.toFloat()
            var density = outMetrics.density

            var adWidthPixels = ScreenUtils.getAppScreenWidth().toFloat()
            // A zero value from ScreenUtils.getAppScreenWidth() falls back to the full display width.
            if (adWidthPixels == 0f) {
                adWidthPixels = widthPixels
            }
            // Adaptive banner sizes take their width in dp: 1080 px at density 2.75 gives 392.7,
            // truncated to 392.
            val adWidth = (adWidthPixels / density).toInt()
            var adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth)
            adView.setAdSize(adSize)
        }
    }
}
