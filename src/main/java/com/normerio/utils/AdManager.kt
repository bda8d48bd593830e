/*
 * Loads Google Mobile Ads interstitial and rewarded ads, holds at most one of each in shared
 * companion state, shows them on request and passes their events on to optional caller listeners.
 * initAds must run first: it may register test devices, starts the SDK and starts both loads. A
 * failed load clears its slot and retries after 10 seconds. A rewarded ad reloads at once after it
 * is dismissed or fails to show. A loaded interstitial triggers the check-in reminder check, and
 * dismissing it saves the current time as the last check-in.
 */
package com.normerio.utils

import android.app.Activity
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.blankj.utilcode.util.LogUtils
import com.google.android.gms.ads.MobileAds
import com.normerio.greendao.manager.UserSettingsPrefs
import com.normerio.init.PingMeApplication
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import java.util.concurrent.TimeUnit

/* 处理 Ads singleton */
class AdManager {
    /**
     * Every caller shares these two ad slots, four listener slots and the initialized flag. An ad
     * slot is non-null only from a successful load until that ad is dismissed or fails to show.
     */
    companion object {
        private var interstitialAd: com.google.android.gms.ads.interstitial.InterstitialAd? = null
        private var rewardedAd: com.google.android.gms.ads.rewarded.RewardedAd? = null
        private var interstitialLoadCallback: com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback? = null
        private var rewardedLoadCallback: com.google.android.gms.ads.rewarded.RewardedAdLoadCallback? = null
        private var interstitialCallback: com.google.android.gms.ads.FullScreenContentCallback? = null
        private var rewardedCallback: com.google.android.gms.ads.FullScreenContentCallback? = null
        /**
         * This is set at the end of initAds, right after the SDK initialize call and both loads
         * are started, not when the SDK reports that it is ready.
         */
        private var initialized = false
        /**
         * This is read once, on first use of the companion, from the application's manifest
         * meta-data; both ad unit ids are looked up in this bundle by key.
         */
        private val appInfo: ApplicationInfo = PingMeApplication.mApp.packageManager
            .getApplicationInfo(
                PingMeApplication.mApp.packageName,
                PackageManager.GET_META_DATA
            )

        /**
         * Reads the saved settings on an IO thread and shows the reminder on the main thread only
         * when both conditions below hold. For example, a LAST_CHECK_IN_TIME exactly 24 hours ago
         * gives 86400000, still below 86460000, so no reminder is shown.
         */
        private fun scheduleCheckIn() {
            Observable.create { e: ObservableEmitter<Boolean> ->
                val userSettingsInfo =
                    UserSettingsPrefs.userSettingsInfo
                // 距上次签到超过 24 小时 1 分钟，且开启了签到提醒
                val shouldCheckIn =
                    (System.currentTimeMillis() - userSettingsInfo.LAST_CHECK_IN_TIME
                            >= 86460000L &&
                            userSettingsInfo.SHOULD_REMAIN_TO_CHECKIN)

                e.onNext(shouldCheckIn)
            }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ t: Boolean ->
                    if (t) {
                        NotificationHelper.remindCheckIn()
                    }
                }, { t: Throwable -> logging.Logger.e(t) })
        }

        /**
         * Registers a fixed list of device ids as test devices in the SDK request configuration,
         * which applies to the ad requests made after it.
         */
        private fun setTestDevices() {
            val list: MutableList<String> = ArrayList<String>()
            list.add("5AA07296AC6315863746610146F23A4D")
            list.add("AD757706CD22406B0D968712A08D083C")
            list.add("254F0CF699667ACA0558868D00795669")
            list.add("B8412C247EB214FB372DCB98576D355C")
            val configuration = com.google.android.gms.ads.RequestConfiguration.Builder().setTestDeviceIds(list).build()
            MobileAds.setRequestConfiguration(configuration)
        }

        /**
         * Test devices are set before the SDK starts and before either load, so the first requests
         * already carry them. The initialize callback only logs its status, and the loads start
         * without waiting for it.
         */
        fun initAds(debug: Boolean) {
            LogUtils.d("initAd debug " + debug)
            if (debug) {
                setTestDevices()
            }

            MobileAds.initialize(
                PingMeApplication.mApp
            ) { initStatus ->
                LogUtils.i(initStatus)
            }

            initCheckInAd()
            initRewardAd()
            initialized = true
        }

        /**
         * A missing meta-data key falls back to an empty unit id. Calling this again while an ad
         * is held starts a new load, which replaces the slot only if it succeeds.
         */
        fun initCheckInAd() {
            val checkInId = appInfo.metaData.getString("ads checkIn id")

            com.google.android.gms.ads.interstitial.InterstitialAd.load(
                PingMeApplication.mApp,
                checkInId ?: "",
                com.google.android.gms.ads.AdRequest.Builder().build(),
                object : com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {
                    // Clears the slot, tells the outside listener, then calls initCheckInAd again
                    // after 10 seconds on the main thread. Each retry can fail the same way, so
                    // loading repeats every 10 seconds until it succeeds; errors from the timer
                    // are ignored.
                    override fun onAdFailedToLoad(loadAdError: com.google.android.gms.ads.LoadAdError) {
                        interstitialAd = null
                        interstitialLoadCallback?.onAdFailedToLoad(loadAdError)

                        Observable.timer(10, TimeUnit.SECONDS)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe({ initCheckInAd() }, { })
                    }

                    // The ad is stored before the listener is told, so the listener already sees
                    // hasInterstitialAd as true. The reminder check runs only from here, so a
                    // reminder goes out only once an interstitial is ready.
                    override fun onAdLoaded(ad: com.google.android.gms.ads.interstitial.InterstitialAd) {
                        interstitialAd = ad
                        interstitialLoadCallback?.onAdLoaded(ad)

                        scheduleCheckIn()

                        // Each event is logged and passed to whatever listener is in
                        // interstitialCallback when the event fires, so a listener set after the
                        // load still receives it.
                        interstitialAd!!.setFullScreenContentCallback(object : com.google.android.gms.ads.FullScreenContentCallback() {
                            override fun onAdClicked() {
                                // Called when the ad was clicked.
                                LogUtils.d("Ad was clicked.")
                                interstitialCallback?.onAdClicked()
                            }

                            override fun onAdFailedToShowFullScreenContent(adError: com.google.android.gms.ads.AdError) {
                                // Called when fullscreen content failed to show.
                                LogUtils.e("Ad failed to show fullscreen content.")
                                // Clearing the slot makes hasInterstitialAd false, and no new load
                                // is started here.
                                interstitialAd = null
                                interstitialCallback?.onAdFailedToShowFullScreenContent(adError)
                            }

                            override fun onAdImpression() {
                                // Called when an impression is recorded.
                                LogUtils.d("Ad recorded an impression.")
                                interstitialCallback?.onAdImpression()
                            }

                            override fun onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                LogUtils.d("Ad showed fullscreen content.")
                                interstitialCallback?.onAdShowedFullScreenContent()
                            }

                            override fun onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                LogUtils.d("Ad dismissed fullscreen content.")
                                // Clears the slot and saves the time of dismissal as
                                // LAST_CHECK_IN_TIME, the value scheduleCheckIn measures its
                                // threshold from.
                                interstitialAd = null
                                interstitialCallback?.onAdDismissedFullScreenContent()

                                // record the datetime for successfully check in
                                val userSettingsInfo =
                                    UserSettingsPrefs.userSettingsInfo
                                userSettingsInfo.LAST_CHECK_IN_TIME = System.currentTimeMillis()
                                UserSettingsPrefs.saveUserSettingsInfo(userSettingsInfo)
                            }
                        })
                    }
                })
        }

        /**
         * Follows the same flow as initCheckInAd, with its own meta-data key and slots. Dismissal
         * or a failure to show starts a new load at once instead of after a delay.
         */
        fun initRewardAd() {
            val watchVideoId = appInfo.metaData.getString("ads watchVideo id") ?: ""
            LogUtils.d("init RewardedVideoAd watchVideoId " + watchVideoId)

            com.google.android.gms.ads.rewarded.RewardedAd.load(
                PingMeApplication.mApp,
                watchVideoId,
                com.google.android.gms.ads.AdRequest.Builder().build(),
                object : com.google.android.gms.ads.rewarded.RewardedAdLoadCallback() {
                    override fun onAdFailedToLoad(loadAdError: com.google.android.gms.ads.LoadAdError) {
                        rewardedAd = null
                        rewardedLoadCallback?.onAdFailedToLoad(loadAdError)

                        Observable.timer(10, TimeUnit.SECONDS)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe({ initRewardAd() }, { })
                    }

                    override fun onAdLoaded(ad: com.google.android.gms.ads.rewarded.RewardedAd) {
                        LogUtils.d("onAdLoaded")

                        // The slot is filled before the listener is told, so the listener can show
                        // the ad straight away.
                        rewardedAd = ad
                        rewardedLoadCallback?.onAdLoaded(ad)
                        rewardedAd?.setFullScreenContentCallback(object : com.google.android.gms.ads.FullScreenContentCallback() {
                            override fun onAdClicked() {
                                // Called when the ad was clicked.
                                LogUtils.d("Ad was clicked.")
                                rewardedCallback?.onAdClicked()
                            }

                            override fun onAdFailedToShowFullScreenContent(adError: com.google.android.gms.ads.AdError) {
                                // Called when fullscreen content failed to show.
                                LogUtils.e("Ad failed to show fullscreen content.")
                                // The slot is cleared before reloading, so hasRewardedAd stays
                                // false until the new load succeeds.
                                rewardedAd = null
                                rewardedCallback?.onAdFailedToShowFullScreenContent(adError)

                                initRewardAd()
                            }

                            override fun onAdImpression() {
                                // Called when an impression is recorded.
                                LogUtils.d("Ad recorded an impression.")
                                rewardedCallback?.onAdImpression()
                            }

                            override fun onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                LogUtils.d("Ad showed fullscreen content.")
                                rewardedCallback?.onAdShowedFullScreenContent()
                            }

                            override fun onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                LogUtils.d("Ad dismissed fullscreen content.")
                                rewardedAd = null
                                rewardedCallback?.onAdDismissedFullScreenContent()

                                // try to load next ad
                                initRewardAd()
                            }
                        })
                    }
                })
        }

        /**
         * This is true once initAds has returned, whatever happened to SDK startup or either load.
         */
        val isInitialized: Boolean
            get() = initialized

        fun hasInterstitialAd(): Boolean {
            return interstitialAd != null
        }

        fun hasRewardedAd(): Boolean {
            return rewardedAd != null
        }

        /* The same checks under the names callers use */
        // Banners load once the ads SDK is initialized
        fun isBannerEnabled(): Boolean = isInitialized
        /**
         * These delegate to the has checks, so they become true only after a load succeeds and
         * turn false again once the ad is dismissed or fails to show.
         */
        fun isInterstitialReady(): Boolean = hasInterstitialAd()
        fun isRewardedReady(): Boolean = hasRewardedAd()
        /**
         * The JvmName makes Java callers see this property's getter as hasRewardedAdValue.
         */
        @get:JvmName("hasRewardedAdValue")
        val hasRewardedAd: Boolean get() = hasRewardedAd()

        /**
         * Each setter replaces the single stored listener for its kind of event.
         */
        fun setInterstitialLoadCallbackListener(listener: com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback) {
            interstitialLoadCallback = listener
        }

        fun setInterstitialCallbackListener(listener: com.google.android.gms.ads.FullScreenContentCallback) {
            interstitialCallback = listener
        }

        fun setRewardedCallbackListener(listener: com.google.android.gms.ads.FullScreenContentCallback) {
            rewardedCallback = listener
        }

        fun setRewardedLoadCallbackListener(listener: com.google.android.gms.ads.rewarded.RewardedAdLoadCallback) {
            rewardedLoadCallback = listener
        }

        /**
         * Does nothing when no interstitial is loaded, so callers can check isInterstitialReady
         * first.
         */
        fun showInterstitialAd(act: Activity) {
            if (interstitialAd != null) {
                interstitialAd!!.show(act)
            }
        }

        /**
         * Does nothing when no rewarded ad is loaded; the earned reward item is only logged here
         * and is not passed to any listener.
         */
        fun showRewardedAd(act: Activity) {
            if (rewardedAd != null) {
                rewardedAd!!.show(
                    act
                ) { rewardItem ->
                    LogUtils.i(rewardItem)
                }
            }
        }
    }
}
