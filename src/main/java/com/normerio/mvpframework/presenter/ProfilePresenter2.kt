/*
 * Drives the profile bonus screen: it loads the bonus record, caller id and virtual phones through
 * keyed RxJava subscriptions, and decides whether Tapjoy placements or AdMob ads back the check-in
 * and video reward slots. loadBonus stores each slot's OrderInfo list, and both requestPlacements
 * and the AdMob load callbacks read those lists. The Tapjoy path starts in loadTapjoy2, which
 * either refreshes the placements or connects; after a connect, TapjoyConnectListener calls
 * setTapjoyActivity, and once the user id is set the three placements are created and requested.
 * placementListener and the AdMob callbacks report readiness to the view through showFlag
 * (mission), showTypeStatus (check-in) and showTypeResult (video). When an AdMob ad is dismissed,
 * the check-in or video bonus is claimed and the bonus is reloaded.
 */
package com.normerio.mvpframework.presenter

import com.blankj.utilcode.util.LogUtils
import com.tapjoy.TJActionRequest
import com.tapjoy.TJError
import com.tapjoy.TJPlacement
import com.tapjoy.TJPlacementListener
import com.tapjoy.TJSetUserIDListener
import com.tapjoy.Tapjoy
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BasePresenter
import com.normerio.been.OrderInfo
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.model.CheckInBonusModel
import com.normerio.utils.AdManager
import com.normerio.utils.DeepLinkHelper
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.utils.ResUtils
import contract3.BonusView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import logging.Logger
import io.reactivex.Observable
import java.util.Hashtable
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError

/**
 * The view comes from BasePresenter and may be null, so every view call uses ?. and is skipped
 * when no view is set.
 */
class ProfilePresenter2(activity : BaseActivity) : BasePresenter<BonusView>(activity) {

    /**
     * Supplies the observables for the bonus, check-in, video bonus, virtual phones and the two
     * toggles.
     */
    val bonusModel = CheckInBonusModel()

    /**
     * The placements stay null until setUserID succeeds in setTapjoyActivity, and every use goes
     * through ?., so earlier show or request calls do nothing.
     */
    private var missionPlacement: TJPlacement? = null
    /**
     * loadTapjoy2 fills the three names from the app config before any placement is created;
     * placementListener picks its view call by comparing placement.name with them.
     */
    var missionName = ""
        private set
    private var checkInPlacement: TJPlacement? = null
    var checkInName = ""
        private set
    private var watchVideoPlacement: TJPlacement? = null
    var videoName = ""
        private set

    /**
     * loadBonus copies these from the bonus record.
     */
    private var isAllowCheckIn = false
    private var isAllowVideoBonus = false

    /**
     * The load-failure callbacks set these to true and a successful load sets them to false;
     * rewardedCallback also sets rewardedLoadFailed when showing fails. While a flag is true,
     * requestPlacements asks Tapjoy for that slot whenever any allowed tapjoy order exists.
     */
    private var interstitialLoadFailed = false
    private var rewardedLoadFailed = false
    /**
     * Only onRequestSuccess assigns these, to true, when the slot's Tapjoy placement comes back
     * empty; from then on the AdMob load callbacks may offer admod even when it is not the first
     * order.
     */
    private var checkInFallback = false
    private var videoFallback = false

    /**
     * The first entry is the preferred source for the slot. requestPlacements skips a slot while
     * its list is empty.
     */
    private var checkInOrders: List<OrderInfo> = ArrayList()
    private var watchVideoOrders: List<OrderInfo> = ArrayList()

    /**
     * Reads the placement names before anything else so that later listener callbacks compare
     * against current values. If all three placements already hold ready content, the view is
     * updated at once. Otherwise an Rx chain checks registration, then either refreshes the
     * placements or connects to Tapjoy.
     */
    fun loadTapjoy2() {
        val userSessionManager = PingMeApplication.instance.userSessionManager
        val tapjoyAdUnits = PingMeApplication.instance.cacheDaoManager.getAppConfig().tapjoyAdUnits
        LogUtils.i(tapjoyAdUnits)
        missionName = tapjoyAdUnits.missionName
        checkInName = tapjoyAdUnits.checkInName
        videoName = tapjoyAdUnits.videoName
        // Nothing happens without an attached view and a registered user.
        if (isViewAttached() && userSessionManager.isRegistered()) {
            if(missionPlacement?.isContentReady == true
                    && watchVideoPlacement?.isContentReady == true
                    && checkInPlacement?.isContentReady == true) {

                // View updates are posted to the UI thread, because this method and the SDK
                // listeners may run elsewhere.
                activity.runOnUiThread {
                    view?.showFlag(true)
                    view?.showTypeResult("tapjoy", true)
                    view?.showTypeStatus("tapjoy", true)
                }
            } else {
                val ob0 = Observable.create<Boolean> { emitter ->
                    emitter.onNext(userSessionManager.isRegistered())
                    emitter.onComplete()
                }
                // An unregistered user throws here, and the error ends in the logging handler
                // below. If the SDK is connected but all three names are blank, the result is
                // false, so the connect branch runs. Example: connected with only videoName set
                // gives true and only requestPlacements.
                val ob1 = ob0.map {flag ->
                    if(flag) {
                        if(Tapjoy.isConnected()) {
                            FormatUtils.isBlankOrNull(missionName).not()
                                    || FormatUtils.isBlankOrNull(checkInName).not()
                                    || FormatUtils.isBlankOrNull(videoName).not()
                        } else {false}
                    } else { throw IllegalStateException("no register yet") }
                }.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .flatMap {flag ->
                            if(flag) {
                                // Already connected: only the placements need refreshing
                                Observable.create<Any> { emitter ->
                                    requestPlacements()
                                    // Emits once and completes; success needs no further work
                                    // because results come back through placementListener.
                                    emitter.onNext(Any())
                                    emitter.onComplete()
                                }
                            } else {
                                // This observable emits only when
                                // TapjoyConnectListener.onConnectSuccess calls onNext, which
                                // happens after setTapjoyActivity has started the user id and
                                // placement setup.
                                Observable.create<Any> { emitter ->
                                    val connectFlags = Hashtable<String, String>()
                                    connectFlags["TJC_OPTION_ENABLE_LOGGING"] = "true"
                                    // The connect id is read from the config at subscribe time,
                                    // not from the values cached above.
                                    val tapjoyId = PingMeApplication.instance.cacheDaoManager.getAppConfig().tapjoyAdUnits.tapjoyId
                                    if(tapjoyId.isNotEmpty()) {
                                        Tapjoy.connect(activity, tapjoyId, connectFlags, TapjoyConnectListener(this@ProfilePresenter2, emitter))
                                    }
                                }
                            }
                        }

                // The success handler is empty. Failures, including the not-registered exception,
                // are only logged.
                activity.subscribeWithAutoReset("connectToTapjoy",
                        ob1,
                        {},
                        {e -> LogUtils.e(e); Logger.e(e)} ,
                        true)
            }
        }
    }

    /**
     * On error the view still gets a string, made from two string resources joined by ": ".
     */
    fun loadCallerId() {
        val ob1 = DeepLinkHelper.instance.createCallerIdObservable()
        activity.subscribeKeyed("MyNumberGetCallerId",
                ob1,
                { s -> view?.showDeletedId(s) },
                { e ->
                    Logger.e(e)
                    view?.showDeletedId(ResUtils.helper.getStringById(R.string.m0)+": "+ResUtils.helper.getStringById(R.string.n))
                }
        )
    }

    /**
     * After either outcome the view's showLoading is called, once the result or the error has been
     * delivered.
     */
    fun loadVirtualPhones() {
        val ob1 = bonusModel.getVirtualPhones()
        val s = "getMelteRexByAccount"
        activity.subscribeKeyed(s,
                ob1,
                { vo ->
                    view?.showVirtualPhones(vo)
                    view?.showLoading()
                }
                ,
                { e ->
                    view?.onError(e)
                    view?.showLoading()
                }
        )
    }

    /**
     * Decides whether the check-in slot offers the admod option once an interstitial loads.
     * Example: with orders [tapjoy allowed, admod allowed], the first entry is not admod, so admod
     * is shown only if checkInFallback was set by an empty Tapjoy check-in placement.
     */
    private val interstitialLoadCallback = object : InterstitialAdLoadCallback() {
        override fun onAdFailedToLoad(error: LoadAdError) {
            LogUtils.d("admod CheckIn onAdFailedToLoad "+error)
            // An empty source with false clears the check-in option. The flag makes
            // requestPlacements turn to Tapjoy.
            view?.showTypeStatus("", false)
            interstitialLoadFailed = true
        }

        override fun onAdLoaded(ad: InterstitialAd) {
            LogUtils.d("admod CheckIn onAdLoaded")
            interstitialLoadFailed = false
            LogUtils.i(checkInOrders)
            // With an empty list, because loadBonus has not answered yet, nothing is shown.
            checkInOrders.run {
                if(isNotEmpty()) {
                    val info = this.first()
                    if(info.source == "admod" && info.isAllow) {
                        LogUtils.d("admod onInterstitialAdLoaded true")
                        view?.showTypeStatus("admod", true)
                    } else {
                        var flag = false
                        for(it in checkInOrders) {
                            if(it.source == "admod" && it.isAllow) {
                                flag = true
                                break
                            }
                        }
                        if(checkInFallback) {
                            if(flag) {
                                view?.showTypeStatus("admod", true)
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Dismissal marks the end of a check-in interstitial. The check-in is then claimed, and on
     * completion the option is cleared and loadBonus refreshes the orders and the balance.
     */
    private val interstitialCallback = object : FullScreenContentCallback() {
        override fun onAdClicked() {
            LogUtils.d("Ad was clicked.")
        }

        override fun onAdDismissedFullScreenContent() {
            LogUtils.d("Ad dismissed fullscreen content.")
            val ob1 = bonusModel.getCheckIns()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnComplete {
                        view?.showTypeStatus("", false)
                        loadBonus()
                    }
            activity.subscribeKeyed("checkIn",
                    ob1,
                    {vo ->
                        view?.showCheckIn(vo)
                    },
                    {e ->
                        view?.onError(e)
                    })
        }

        override fun onAdFailedToShowFullScreenContent(adError: com.google.android.gms.ads.AdError) {
            // Called when ad fails to show.
            LogUtils.e("Ad failed to show fullscreen content.")
        }

        override fun onAdImpression() {
            // Called when an impression is recorded for an ad.
            LogUtils.d("Ad recorded an impression.")
        }

        override fun onAdShowedFullScreenContent() {
            // Called when ad is shown.
            LogUtils.d("Ad showed fullscreen content.")
        }
    }
    /**
     * Mirrors interstitialLoadCallback for the video slot, using watchVideoOrders, videoFallback
     * and showTypeResult.
     */
    private val rewardedLoadCallback = object :  com.google.android.gms.ads.rewarded.RewardedAdLoadCallback() {
        override fun onAdFailedToLoad(p0: LoadAdError) {
            LogUtils.d("Admod rewardedVideo onAdFailedToLoad "+p0)
            view?.showTypeResult("", false)
            rewardedLoadFailed = true
        }

        override fun onAdLoaded(p0: RewardedAd) {
            LogUtils.d("onAdLoaded")
            rewardedLoadFailed = false
            watchVideoOrders.run {
                if(isNotEmpty()) {
                    val info = this.first()
                    if(info.source == "admod" && info.isAllow) {
                        view?.showTypeResult("admod", true)
                    } else {
                        var flag = false
                        for(it in watchVideoOrders) {
                            if(it.source == "admod" && it.isAllow) {
                                flag = true
                                break
                            }
                        }
                        if(videoFallback) {
                            if(flag) {
                                view?.showTypeResult("admod", true)
                            }
                        }
                    }
                } }
        }
    }
    /**
     * Dismissing a rewarded ad claims the video bonus, then clears the video option and reloads
     * the bonus on completion.
     */
    private val rewardedCallback = object : FullScreenContentCallback() {
        override fun onAdClicked() {
            LogUtils.d("Ad was clicked.")
        }

        override fun onAdDismissedFullScreenContent() {
            LogUtils.d("Ad dismissed fullscreen content.")
            val ob1 = bonusModel.getVideoBonuses()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnComplete {
                        view?.showTypeResult("", false)
                        loadBonus()
                    }

            activity.subscribeKeyed("getVideoBonus",
                    ob1,
                    {vo ->
                        LogUtils.i(vo)
                        view?.showVideoBonus(vo)
                    },
                    {e ->
                        view?.onError(e)
                    })
        }

        // A show failure is treated like a load failure, so the next requestPlacements may turn to
        // the Tapjoy video placement.
        override fun onAdFailedToShowFullScreenContent(adError: com.google.android.gms.ads.AdError) {
            // Called when ad fails to show.
            LogUtils.e("Ad failed to show fullscreen content.")
            LogUtils.d(0, 1, 2, 3)
            LogUtils.i(adError)
            view?.showTypeResult("", false)
            rewardedLoadFailed = true
        }

        override fun onAdImpression() {
            // Called when an impression is recorded for an ad.
            LogUtils.d("Ad recorded an impression.")
        }

        override fun onAdShowedFullScreenContent() {
            // Called when ad is shown.
            LogUtils.d("Ad showed fullscreen content.")
        }
    }

    /**
     * One listener serves all three placements and tells them apart by name. If two configured
     * names are equal, the first matching branch of each when wins, for example mission before
     * check-in in onContentReady.
     */
    private val placementListener = object : TJPlacementListener {
        override fun onClick(p0: TJPlacement?) {
            LogUtils.d("ProfilePresenter placementListener onClick  " + p0?.name)
        }

        override fun onContentDismiss(p0: TJPlacement?) {
            LogUtils.d("ProfilePresenter placementListener onContentDismiss " + "name " + p0?.name)

        }

        // The callback alone is not trusted; isContentReady must also be true before the option is
        // shown.
        override fun onContentReady(p0: TJPlacement?) {
            LogUtils.d("ProfilePresenter placementListener onContentReady " + "name " + p0?.name)
            if(p0?.isContentReady == true) {
                when(p0.name) {missionName -> {
                    activity.runOnUiThread {
                        view?.showFlag(true)
                    }
                }
                    checkInName -> {
                        activity.runOnUiThread {
                            view?.showTypeStatus("tapjoy", true)
                        }
                    }
                    videoName -> {
                        activity.runOnUiThread {
                            view?.showTypeResult("tapjoy", true)
                        }
                    }
                }
            }
        }

        // Once content is shown its option is hidden. The check-in slot is cleared with an empty
        // source, while mission and video keep their own calls.
        override fun onContentShow(p0: TJPlacement?) {
            LogUtils.d("ProfilePresenter placementListener onContentShow " + p0?.name)
            when(p0?.name) {
                missionName -> {
                    activity.runOnUiThread {
                        view?.showFlag(false)
                    }
                }
                videoName -> {
                    activity.runOnUiThread {
                        view?.showTypeResult("tapjoy", false)
                    }
                }
                checkInName -> {
                    activity.runOnUiThread {
                        view?.showTypeStatus("", false)
                    }
                }
            }
        }

        override fun onPurchaseRequest(p0: TJPlacement?, p1: TJActionRequest?, p2: String?) {
            LogUtils.d("ProfilePresenter placementListener onPurchaseRequest " + "name " + p0?.name + " " +
                    "")

        }

        // Only a mission failure changes the view; failed check-in or video requests are just
        // logged.
        override fun onRequestFailure(p0: TJPlacement?, p1: TJError?) {
            LogUtils.d("ProfilePresenter placementListener onRequestFailure " + "name " + p0?.name + " " +
                    "message " + p1?.message)
            when(p0?.name) {
                missionName -> {
                    activity.runOnUiThread {
                        view?.showFlag(false)
                    }
                }
            }
        }

        // An empty Tapjoy video or check-in placement sets the fallback flag. If an AdMob ad of
        // that kind is already loaded, the admod option is shown, enabled only when some admod
        // order is allowed. Example: watchVideoOrders [tapjoy allowed, admod not allowed] with a
        // rewarded ad loaded gives showTypeResult("admod", false).
        override fun onRequestSuccess(p0: TJPlacement?) {
            LogUtils.d("ProfilePresenter placementListener onRequestSuccess " + "name " + p0?.name + " " +
                    "" + "isContentAvailable " + p0?.isContentAvailable)
            if( p0?.name == videoName && p0.isContentAvailable == false) {
                videoFallback = true
                var flag = false
                for(it in watchVideoOrders) {
                    if(it.source == "admod" && it.isAllow) {
                        flag = true
                        break
                    }
                }
                activity.runOnUiThread {
                    if(AdManager.hasRewardedAd()) {
                        view?.showTypeResult("admod", flag)
                    }
                }
            }
            if( p0?.name == checkInName && p0.isContentAvailable == false) {
                checkInFallback = true
                var flag = false
                for(it in checkInOrders) {
                    if(it.source == "admod" && it.isAllow) {
                        flag = true
                        break
                    }
                }
                activity.runOnUiThread {
                    if(AdManager.hasInterstitialAd()) {
                        view?.showTypeStatus("admod", flag)
                    }
                }
            }
        }

        override fun onRewardRequest(p0: TJPlacement?, p1: TJActionRequest?, p2: String?, p3: Int) {
            LogUtils.d("ProfilePresenter placementListener onRewardRequest " + "name " + p0?.name + " " +
                    "")
        }
    }

    /**
     * Hands the four callback objects to AdManager; reloadBonusInfo calls this before loadBonus
     * and loadTapjoy2.
     */
    fun initAds() {
        LogUtils.d("init Admod")
        run {
            AdManager.setInterstitialLoadCallbackListener(interstitialLoadCallback)
            AdManager.setInterstitialCallbackListener(interstitialCallback)
        }
        run {
            AdManager.setRewardedLoadCallbackListener(rewardedLoadCallback)
            AdManager.setRewardedCallbackListener(rewardedCallback)
        }
    }

    /**
     * On success, placements are created with the current names and requested at once. On failure
     * the placements stay null and every show call does nothing.
     */
    private val userIdListener = object : TJSetUserIDListener {
        override fun onSetUserIDFailure(p0: String?) {
            LogUtils.d("tapJoy onSetUserIDFailure "+p0)
        }

        override fun onSetUserIDSuccess() {
            LogUtils.d("tapJoy onSetUserIDSuccess")
            missionPlacement = Tapjoy.getPlacement(missionName, placementListener)
            checkInPlacement = Tapjoy.getPlacement(checkInName, placementListener)
            watchVideoPlacement = Tapjoy.getPlacement(videoName, placementListener)
            requestPlacements()
        }
    }

    /**
     * The user's CALLPIN becomes the Tapjoy user id; userIdListener continues the setup.
     */
    fun setTapjoyActivity() {
        LogUtils.d("setTayJoyActivity")
        val callpin = PingMeApplication.instance.userSessionManager.getUserInfo().CALLPIN

        Tapjoy.setActivity(activity)
        Tapjoy.setUserID(callpin, userIdListener)

    }

    /**
     * The mission placement is requested only while it has no content. For each reward slot, an
     * allowed tapjoy first order is requested directly. Otherwise, if any tapjoy order is allowed,
     * Tapjoy is asked when the AdMob load failed, no AdMob ad is loaded, or the first order is
     * admod but not allowed. Example: [admod allowed, tapjoy allowed] with a loaded interstitial
     * sends no request; after a failed load it does.
     */
    fun requestPlacements() {
        LogUtils.d("missionPlacement.isContentAvailable " + missionPlacement?.isContentAvailable)
        if (missionPlacement != null && missionPlacement?.isContentAvailable == false) {
            missionPlacement?.requestContent()
        }
        LogUtils.d("checkInPlacement.isContentAvailable " + checkInPlacement?.isContentAvailable)
        if (checkInPlacement != null && checkInOrders.isNotEmpty()) {
            LogUtils.d("checkInOrder "+checkInOrders)
            // first() throws on an empty list, so check-in is skipped until loadBonus has set
            // checkInOrders.
            val info = checkInOrders.first()
            if(info.source == "tapjoy" && info.isAllow) {
                checkInPlacement?.requestContent()
            } else {
                var flag = false
                for(it in checkInOrders) {
                    if(it.source == "tapjoy" && it.isAllow) {
                        flag = true
                        break
                    }
                }
                // Tapjoy is only a fallback here: request it when AdMob is unavailable or not allowed
                activity.runOnUiThread {
                    if(flag) {
                        LogUtils.d("loadTapjoyCheckIn "+interstitialLoadFailed+" isInterstitialAdLoaded "
                                +AdManager.hasInterstitialAd())
                        if(interstitialLoadFailed) {
                            checkInPlacement?.requestContent()
                        } else {
                            if(AdManager.hasInterstitialAd().not()) {
                                checkInPlacement?.requestContent()
                            } else {
                                if(info.source == "admod" && info.isAllow.not()) {
                                    checkInPlacement?.requestContent()
                                }
                            }
                        }
                    }
                }
            }
        }
        // The video slot repeats the check-in rules with watchVideoOrders, rewardedLoadFailed and
        // the rewarded ad.
        if (watchVideoPlacement != null && watchVideoOrders.isNotEmpty()) {
            LogUtils.d("watchVideoOrder "+watchVideoOrders)
            // Same precondition as for check-in: video is skipped while watchVideoOrders is empty.
            val info = watchVideoOrders.first()
            if(info.source == "tapjoy" && info.isAllow) {
                watchVideoPlacement?.requestContent()
            } else {
                var flag = false
                for(it in watchVideoOrders) {
                    if(it.source == "tapjoy" && it.isAllow) {
                        flag = true
                        break
                    }
                }
                activity.runOnUiThread {
                    if(flag) {
                        LogUtils.d("loadTapjoyVideo "+rewardedLoadFailed+" isRewardedVideoAdLoaded "
                                +AdManager.hasRewardedAd())
                        if(rewardedLoadFailed) {
                            watchVideoPlacement?.requestContent()
                        } else {
                            if(AdManager.hasRewardedAd().not()) {
                                watchVideoPlacement?.requestContent()
                            } else {
                                if(info.source == "admod" && info.isAllow.not()) {
                                    watchVideoPlacement?.requestContent()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * New orders are not applied here; they take effect at the next requestPlacements or AdMob
     * load callback.
     */
    fun loadBonus() {
        if(isViewAttached() && PingMeApplication.instance.userSessionManager.isRegistered()) {
            val ob1 = bonusModel.getBonus()
            activity.subscribeWithAutoReset("queryBalanceAndBonus",
                    ob1,
                    { vo ->
                        isAllowCheckIn = vo.isallowcheckin
                        isAllowVideoBonus = vo.isallowvideobonus
                        checkInOrders = vo.checkInOrder
                        watchVideoOrders = vo.watchVideoOrder
                        view?.showBonus(vo)
                    },
                    { e -> view?.onError(e) },
                    true)
        }
    }

    /**
     * The show methods do nothing while the placement is still null.
     */
    fun showMissionContent() {
        missionPlacement?.showContent()
    }

    fun showCheckInContent() {
        checkInPlacement?.showContent()
    }

    fun showVideoContent() {
        watchVideoPlacement?.showContent()
    }

    /**
     * The result goes to the view and errors are only logged, so the switch state is not reverted
     * on failure.
     */
    fun openOrCloseNotify(flag: Boolean) {
        val ob1 = bonusModel.toggleRemainCheckIn(flag)
        activity.subscribeKeyed("openOrCloseNotify",
                ob1,
                { vo ->
                    view?.showEnabled(vo)
                },
                { e ->
                    Logger.e(e)
                }
        )
    }

    fun openOrCloseSilent() {
        val ob1 = bonusModel.toggleSilent()
        activity.subscribeKeyed("openOrCloseSilent",
                ob1,
                { vo ->
                    view?.showSuccess(vo)
                },
                { e ->
                    Logger.e(e)
                }
        )
    }

    // The names the profile screens (ProfileFragment, ProfileWePhoneView) call.

    /** After a registration: the caller id, the bonus and the reward slots are loaded again. */
    fun reloadUserInfo() = loadCallerId()

    /**
     * Order matters: callbacks are registered before any ad result can arrive. loadBonus is
     * asynchronous, so a requestPlacements triggered by loadTapjoy2 can run before the orders
     * arrive and then skips check-in and video.
     */
    fun reloadBonusInfo() {
        initAds()
        loadBonus()
        loadTapjoy2()
    }

    fun queryBonusInfo() = loadBonus()

    fun queryVirtualPhones() = loadVirtualPhones()

    /** The balance comes with the bonus (request "queryBalanceAndBonus"). */
    fun refreshBalance() = loadBonus()

    fun switchStatus(flag: Boolean) = openOrCloseNotify(flag)

    fun switchSchedule() = openOrCloseSilent()

    fun showTapjoyOfferwall() = showMissionContent()

    fun showTapjoyCheckIn() = showCheckInContent()

    fun showTapjoyVideo() = showVideoContent()

    fun showLoading() {
        view?.showLoading()
    }

    fun hideLoading() {
        view?.dismissLoading()
    }

    fun setProgressVisible(visible: Boolean) {
        if (visible) hideLoading() else showLoading()
    }
}
