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
     * Holds at most one loaded ad of each kind. A null field means none is ready, which is what
     * hasInterstitialAd and hasRewardedAd report.
     */
    companion object {
        private var interstitialAd: e4.a_2? = null
        private var rewardedAd: k4.c_2? = null
        private var interstitialLoadCallback: e4.b_2? = null
        private var rewardedLoadCallback: k4.d_2? = null
        private var interstitialCallback: v3.k_2? = null
        private var rewardedCallback: v3.k_2? = null
        private var initialized = false
        private val appInfo: ApplicationInfo = PingMeApplication.mApp.packageManager
            .getApplicationInfo(
                PingMeApplication.mApp.packageName,
                PackageManager.GET_META_DATA
            )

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
            }.subscribeOn(l9.a_2.b())
                .observeOn(d9.a_2.a())
                .subscribe({ t: Boolean ->
                    if (t) {
                        NotificationHelper.remindCheckIn()
                    }
                }, { t: Throwable -> logging.Logger.e(t) })
        }

        /**
         * Only called when initAds gets debug true.
         */
        private fun setTestDevices() {
            val list: MutableList<String> = ArrayList<String>()
            list.add("5AA07296AC6315863746610146F23A4D")
            list.add("AD757706CD22406B0D968712A08D083C")
            list.add("254F0CF699667ACA0558868D00795669")
            list.add("B8412C247EB214FB372DCB98576D355C")
            val configuration = v3.p_2.a_2().b(list).a()
            MobileAds.setRequestConfiguration(configuration)
        }

        /**
         * Test devices are set before initialize and before the first load requests, so those
         * requests use them. isInitialized only means the loads were started, and both ads may
         * still be null.
         */
        fun initAds(debug: Boolean) {
            LogUtils.t("initAd debug " + debug)
            if (debug) {
                setTestDevices()
            }

            MobileAds.initialize(
                PingMeApplication.mApp
            ) { initStatus ->
                LogUtils.w(initStatus)
            }

            initCheckInAd()
            initRewardAd()
            initialized = true
        }

        fun initCheckInAd() {
            // A missing key loads with an empty id rather than null.
            val checkInId = appInfo.metaData.getString("ads checkIn id")

            e4.a_2.b(
                PingMeApplication.mApp,
                checkInId ?: "",
                v3.f_2.a_2().c(),
                object : e4.b_2() {
                    override fun a(loadAdError: v3.l_2) {
                        interstitialAd = null
                        interstitialLoadCallback?.a(loadAdError)

                        // Failed loads retry every 10 seconds with no limit. Timer errors are
                        // ignored.
                        Observable.timer(10, TimeUnit.SECONDS)
                            .subscribeOn(l9.a_2.b())
                            .observeOn(d9.a_2.a())
                            .subscribe({ initCheckInAd() }, { })
                    }

                    override fun b(ad: e4.a_2) {
                        interstitialAd = ad
                        interstitialLoadCallback?.b(ad)

                        // Each successful load checks whether the check-in reminder is due, so the
                        // reminder only fires while an interstitial is ready.
                        scheduleCheckIn()

                        // Each loaded ad gets its own listener. interstitialCallback is read on
                        // every event, so a listener set later still receives them.
                        interstitialAd!!.c(object : v3.k_2() {
                            override fun a() {
                                // Called when the ad was clicked.
                                LogUtils.t("Ad was clicked.")
                                interstitialCallback?.a()
                            }

                            override fun c(adError: v3.a_2) {
                                // Called when fullscreen content failed to show.
                                LogUtils.k("Ad failed to show fullscreen content.")
                                // Clearing the ad makes hasInterstitialAd false until
                                // initCheckInAd runs again.
                                interstitialAd = null
                                interstitialCallback?.c(adError)
                            }

                            override fun d() {
                                // Called when an impression is recorded.
                                LogUtils.t("Ad recorded an impression.")
                                interstitialCallback?.d()
                            }

                            override fun e() {
                                // Called when fullscreen content is shown.
                                LogUtils.t("Ad showed fullscreen content.")
                                interstitialCallback?.e()
                            }

                            override fun b() {
                                // Called when fullscreen content is dismissed.
                                LogUtils.t("Ad dismissed fullscreen content.")
                                interstitialAd = null
                                interstitialCallback?.b()

                                // record the datetime for successfully check in
                                val userSettingsInfo =
                                    UserSettingsPrefs.userSettingsInfo
                                // Dismissal counts as a completed check-in. This timestamp
                                // restarts the window tested in scheduleCheckIn.
                                userSettingsInfo.LAST_CHECK_IN_TIME = System.currentTimeMillis()
                                UserSettingsPrefs.saveUserSettingsInfo(userSettingsInfo)
                            }
                        })
                    }
                })
        }

        fun initRewardAd() {
            // A missing key yields an empty id.
            val watchVideoId = appInfo.metaData.getString("ads watchVideo id") ?: ""
            LogUtils.t("init RewardedVideoAd watchVideoId " + watchVideoId)

            k4.c_2.b(
                PingMeApplication.mApp,
                watchVideoId,
                v3.f_2.a_2().c(),
                object : k4.d_2() {
                    override fun a(loadAdError: v3.l_2) {
                        rewardedAd = null
                        rewardedLoadCallback?.a(loadAdError)

                        // Same unlimited 10-second retry as the interstitial.
                        Observable.timer(10, TimeUnit.SECONDS)
                            .subscribeOn(l9.a_2.b())
                            .observeOn(d9.a_2.a())
                            .subscribe({ initRewardAd() }, { })
                    }

                    override fun b(ad: k4.c_2) {
                        LogUtils.t("onAdLoaded")

                        rewardedAd = ad
                        rewardedLoadCallback?.b(ad)
                        rewardedAd?.c(object : v3.k_2() {
                            override fun a() {
                                // Called when the ad was clicked.
                                LogUtils.t("Ad was clicked.")
                                rewardedCallback?.a()
                            }

                            override fun c(adError: v3.a_2) {
                                // Called when fullscreen content failed to show.
                                LogUtils.k("Ad failed to show fullscreen content.")
                                // On a failed show and on dismissal, the ad is dropped and a
                                // replacement is requested at once. Each loaded rewarded ad is
                                // therefore used for at most one showing.
                                rewardedAd = null
                                rewardedCallback?.c(adError)

                                initRewardAd()
                            }

                            override fun d() {
                                // Called when an impression is recorded.
                                LogUtils.t("Ad recorded an impression.")
                                rewardedCallback?.d()
                            }

                            override fun e() {
                                // Called when fullscreen content is shown.
                                LogUtils.t("Ad showed fullscreen content.")
                                rewardedCallback?.e()
                            }

                            override fun b() {
                                // Called when fullscreen content is dismissed.
                                LogUtils.t("Ad dismissed fullscreen content.")
                                rewardedAd = null
                                rewardedCallback?.b()

                                // try to load next ad
                                initRewardAd()
                            }
                        })
                    }
                })
        }

        val isInitialized: Boolean
            get() = initialized

        fun hasInterstitialAd(): Boolean {
            return interstitialAd != null
        }

        fun hasRewardedAd(): Boolean {
            return rewardedAd != null
        }

        fun setInterstitialLoadCallbackListener(listener: e4.b_2) {
            interstitialLoadCallback = listener
        }

        fun setInterstitialCallbackListener(listener: v3.k_2) {
            interstitialCallback = listener
        }

        fun setRewardedCallbackListener(listener: v3.k_2) {
            rewardedCallback = listener
        }

        fun setRewardedLoadCallbackListener(listener: k4.d_2) {
            rewardedLoadCallback = listener
        }

        /**
         * Does nothing when no interstitial is loaded. Callers can check hasInterstitialAd first.
         */
        fun showInterstitialAd(act: Activity) {
            if (interstitialAd != null) {
                interstitialAd!!.e(act)
            }
        }

        /**
         * The reward item is only logged here. rewardedCallback receives the full-screen events
         * but not the reward.
         */
        fun showRewardedAd(act: Activity) {
            if (rewardedAd != null) {
                rewardedAd!!.d(
                    act
                ) { rewardItem ->
                    LogUtils.w(rewardItem)
                }
            }
        }
    }
}
