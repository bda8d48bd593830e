/*
 * Drives the call-rates screen for one dialled number: it builds the title, caller-id and
 * rate-line rows, then either shows a bottom banner ad or runs a short countdown that ends in a
 * rate request or a callback request. The selected tariff id is the shared state. It is seeded
 * from saved settings, corrected against the offered lines, changed by the line chooser, and saved
 * again whenever rates are requested. Results go back to the RecordingView through showSpannable,
 * showDuration and showFinished. A true argument to showFinished marks a failed or abandoned call,
 * and false marks an accepted one. Rewarded-ad prompts forward a QRatesException to a
 * caller-supplied consumer when the user declines.
 */
package com.normerio.mvpframework.presenter

import android.content.Intent
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.RelativeLayout

import com.blankj.utilcode.util.LogUtils
import com.coorchice.library.SuperTextView
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BasePresenter
import com.normerio.been.CountryInfo
import com.normerio.been.QRatesVO
import com.normerio.been.RatesItem
import com.normerio.greendao.entry.RecentVO
import com.normerio.greendao.manager.UserSettingsPrefs
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.model.QRatesRepository
import com.normerio.utils.AdManager
import com.normerio.utils.AppUtils
import com.normerio.utils.CountryManager
import com.normerio.utils.DeepLinkHelper
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.utils.ResUtils
import com.normerio.utils.ScreenUtils
import com.normerio.utils.WebUtils
import com.normerio.widget.customDialogBuilder.CommonDialogBuilder
import contract3.RecordingView
import exception.ErrorStatusException
import exception.QRatesException
import logging.Logger

import io.reactivex.functions.Consumer

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe

import java.util.concurrent.TimeUnit

import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError

/**
 * The constructor's rates and showCountdown are mutable: a successful rate request replaces rates
 * and sets showCountdown to true.
 */
class CallRatesPresenter(
    activity: BaseActivity,
    var rates: QRatesVO,
    val phoneNumber: String,
    var showCountdown: Boolean
) : BasePresenter<RecordingView>(activity) {

    private val ratesModel = QRatesRepository()
    /**
     * Seconds counted down before the automatic request; setupBannerOrCountdown also uses it to
     * size the timer stream.
     */
    private val countdownStart = 4L
    /**
     * Reset to true at the start of each rate request; set to false only by a 100026 error whose
     * buttonStatus is 2.
     */
    var callEnabled = true
    var adDismissed = false
    /**
     * The setter is private, so other classes change the line only through setSelectedTariff or
     * checkSelectedLine.
     */
    var selectedTariffId: Int = -1
        private set
    /**
     * Icon for the selected row in bindLineView; initCallIdView replaces it, so that call must
     * come before rows are bound for the new icon to appear.
     */
    private var selectedIconRes = R.mipmap.F
    private val unselectedIconRes = R.drawable.h

    /**
     * Seeds the tariff from the per-number setting saved by requestRates, passing
     * rates.defaultLine to the lookup.
     */
    init {
        // default tariff id
        selectedTariffId = UserSettingsPrefs.getTariffIdFor(
            phoneNumber,
            rates.defaultLine
        )
        LogUtils.d(phoneNumber, rates.defaultLine, selectedTariffId)
    }

    fun loadTitle() {
        // The formatted number title is built only when no countdown is showing. In countdown mode
        // a fixed string replaces it, and only when exactly one line is offered.
        if (!showCountdown) {
            val obs = Observable.create(ObservableOnSubscribe<SpannableString> { emitter ->
                val countryPrefix = CountryManager.findCountryByShortName(
                    UserSettingsPrefs.getUserSettings().MY_SELECT_COUNTRY
                ).trimTelCode
                // For a prefix of 44 and number 12345 this gives "+44 12345". The size span covers
                // all of it, and the colour span covers only "+44", which ends at the first space.
                // The literal space means indexOf never returns -1 here.
                val content = "+$countryPrefix $phoneNumber"
                val spannableString = SpannableString(content)
                spannableString.setSpan(
                    AbsoluteSizeSpan(ResUtils.getDimen(R.dimen.m)),
                    0,
                    content.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                spannableString.setSpan(
                    ForegroundColorSpan(ResUtils.getColor(R.color.p)),
                    0,
                    content.indexOf(" "),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                emitter.onNext(spannableString)
                emitter.onComplete()
            })
            activity.subscribeKeyed("crateTitle", obs, {
                view?.showSpannable(it)
            }, {
                Logger.e(it)
                // If the country lookup or span building throws, the bare number is shown without
                // styling.
                view?.showSpannable(SpannableString(phoneNumber))
            })
        } else {
            // Countdown flow
            if (rates.lines.size == 1) {
                view?.showSpannable(SpannableString(ResUtils.getString(R.string.w7)))
            }
        }
    }

    fun loadCallerId() {
        val callerIdObs = DeepLinkHelper.createCallerIdObservable()
        activity.subscribeKeyed("getCallerId", callerIdObs, {
            view?.showPhone(it)
        }, {
            LogUtils.e(it)
            // Fallback text joins two resource strings with ": " when the caller-id stream errors.
            view?.showPhone("${ResUtils.getString(R.string.m0)}: ${ResUtils.getString(R.string.n)}")
        })
    }

    fun initCallIdView(callId: SuperTextView) {
        selectedIconRes = R.drawable.s
        callId.setDrawable(ResUtils.getDrawable(R.mipmap.h4))
        callId.setDrawableTint(ResUtils.getColor(R.color.p))
    }

    fun setupBannerOrCountdown() {
        if (showCountdown) {
            // The timer emits 0,1,2,… one second apart, and the whole stream is shifted by a
            // further second. take(5) keeps 0..4, and map turns them into 4,3,2,1,0. doOnSubscribe
            // shows "4" at once, so the view shows 4, then 4,3,2,1,0 at one-second steps.
            // Completion then triggers onCountdownComplete.
            val timeObs = Observable.interval(0, 1, TimeUnit.SECONDS)
                .delay(1, TimeUnit.SECONDS)
                .doOnSubscribe { view?.showDuration(countdownStart.toString()) }
                .take(countdownStart + 1)
                .map { countdownStart - it }
            activity.subscribeWithKeyOnComplete(
                "time",
                timeObs,
                { view?.showDuration(it.toString()) },
                { Logger.e(it) },
                { onCountdownComplete() }
            )
        } else {
            val bannerUnitId3 = PingMeApplication.instance.cacheDaoManager.config.adUnits.bannerUnitId3
            // A banner is added only when a unit id is configured, AdManager reports initialized
            // and the user is not a member. Otherwise nothing is added.
            if (!FormatUtils.isEmpty(bannerUnitId3) && AdManager.isInitialized && !PingMeApplication.instance.cacheDaoManager.config.isMembership) {
                val adView = AdView(activity)
                adView.setAdUnitId(bannerUnitId3)
                WebUtils.setupAdView(activity, adView)
                val params = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                // Full width and pinned to the parent's bottom, with a top margin taken from
                // ScreenUtils.
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
                params.setMargins(0, ScreenUtils.getTopMargin(), 0, 0)
                adView.layoutParams = params
                view?.showItem(adView)
            }
        }
    }

    private fun onCountdownComplete() {
        // Tariff 300 is routed to the callback request. Every other id goes to the rate request,
        // and setSelectedTariff uses the same split.
        if (selectedTariffId == 300) {
            requestCallBack()
        } else {
            requestRates()
        }
    }

    fun requestCallBack() {
        view?.dismissLoading()
        val country: CountryInfo = CountryManager.getSelectedCountry()
        // Sends the number, the selected country's trimmed code and the saved caller id.
        val sendCallbackObs = PingMeApplication.instance.domain.sendCallback(
            phoneNumber,
            country.trimTelCode,
            UserSettingsPrefs.getUserSettings().MY_CALLER_ID
        )
        activity.subscribeKeyed("callBack", sendCallbackObs, {
            view?.showLoading()
            val dialog = CommonDialogBuilder(activity).setMessage(it.tip)
                .setOkButton { dialog, which ->
                    dialog.dismiss()
                    // A call history entry is written only after the user taps OK on the tip
                    // dialog. Dismissing the dialog any other way saves no entry and does not call
                    // showFinished.
                    val recentVO = RecentVO().apply {
                        destCountry = country.shortName
                        phone = "+${country.trimTelCode} $phoneNumber"
                        // A fixed negative duration is stored for callback entries in place of a
                        // measured time.
                        duringTime = -1001L
                        isOutCalling = true
                        timeStamp = System.currentTimeMillis()
                        name = PingMeApplication.instance.contactManager.getName(
                            country.trimTelCode, phoneNumber
                        )
                    }
                    PingMeApplication.instance.recentManager.saveRecent(recentVO)
                    view?.showFinished(false)
                }.buildDialog()
            dialog.show()
        }, {
            onCallFailed(it)
        })
    }

    /**
     * Shared failure path for the callback request: it logs the error and reports a failed finish.
     */
    private fun onCallFailed(it: Throwable) {
        view?.showLoading()
        Logger.e(it)
        view?.showFinished(true)
    }

    // Falls back to the default line when the selected tariff is not offered
    fun checkSelectedLine() {
        // For 114 the first check wins: 114 is kept if offered, else 116, else 200. The loop below
        // still applies. With lines {116, 200} and 114 selected, the result is 116. With lines
        // {300} it becomes 200, which is not offered, so it then falls back to defaultLine.
        if (selectedTariffId == 114) {
            var has116 = false
            var has114 = false
            for (item in rates.lines) {
                if (item.tariffId == 114) {
                    has114 = true
                }
                if (item.tariffId == 116) {
                    has116 = true
                }
            }
            Logger.d("$has116---$has114")
            if (has114) {
                selectedTariffId = 114
            } else if (has116) {
                selectedTariffId = 116
            } else {
                selectedTariffId = 200
            }
        }
        // Any id not among the offered lines, whether saved, chosen or set above, is replaced by
        // rates.defaultLine.
        for (item in rates.lines) {
            if (selectedTariffId == item.tariffId) {
                return
            }
        }
        selectedTariffId = rates.defaultLine
    }

    fun requestRates() {
        callEnabled = true
        // Drops any earlier request under the same "qRates" key before a new one is subscribed.
        activity.cancelRequest("qRates")
        view?.dismissLoading()
        val repo = ratesModel.getQRates(phoneNumber, selectedTariffId.toString())
            .doOnSubscribe {
                // The chosen tariff is saved under the dialled number when the request is
                // subscribed, before any reply arrives. It stays saved even if the request then
                // fails.
                UserSettingsPrefs.saveTariffId(phoneNumber, selectedTariffId)
            }
            .doOnNext {
                // Save tariff by actual number returned
                if (phoneNumber != it.destNum) {
                    // If the server normalises the number, the tariff is also saved under the
                    // returned destNum, so later lookups for either form find it.
                    UserSettingsPrefs.saveTariffId(it.destNum, selectedTariffId)
                }
            }
        activity.subscribeKeyed("qRates", repo, {
            view?.showLoading()
            // With no hint, the new rates are accepted at once. With a hint, the user must confirm
            // before they are applied, and declining leads to the share flow instead.
            if (FormatUtils.isEmpty(it.tryHighRateHint)) {
                rates = it
                showCountdown = true
                view?.showFinished(false)
            } else {
                val dialog = CommonDialogBuilder(activity).setMessage(it.tryHighRateHint)
                    .setConfirmButton(R.string.z8, { dialog, which ->
                        dialog?.dismiss()
                        rates = it
                        showCountdown = true
                        view?.showFinished(false)
                    })
                    .setCancelButton(R.string.x, { dialog, which ->
                        dialog?.dismiss()
                        // share number
                        shareNumber()
                    })
                    .buildDialog()
                dialog.show()
            }
        }, { throwable ->
            if (throwable is ErrorStatusException) {
                when (throwable.returnCode) {
                    // For 100026 only callEnabled may change. showFinished is not called, so the
                    // screen stays open.
                    100026 -> {
                        if (throwable.buttonStatus == 2) {
                            // can't call
                            callEnabled = false
                        }
                    }
                    // This code gets a dialog: confirming shares the number and cancelling reports
                    // a failed finish. The same code is also passed as the last argument of
                    // subscribeKeyed.
                    300022 -> {
                        view?.showLoading()
                        val dialog = CommonDialogBuilder(activity).setMessage(throwable.message)
                            .setConfirmButton(R.string.x, { dialog, which ->
                                dialog?.dismiss()
                                // Share number flow upon confirm
                                shareNumber()
                            })
                            .setCancelButton(R.string.Oa, { dialog, which -> dialog?.dismiss()
                                view?.showFinished(true) })
                            .buildDialog()
                        dialog.show()
                    }
                    else -> {
                        view?.showFinished(true)
                    }
                }
            } else {
                // Any error that is not an ErrorStatusException ends the screen as failed.
                view?.showFinished(true)
            }
        }, 300022)
    }

    private fun shareNumber() {
        val countryPrefix =
            CountryManager.findCountryByShortName(UserSettingsPrefs.getUserSettings().MY_SELECT_COUNTRY).trimTelCode
        // The share text uses the country from the user's settings, not the rates response. For
        // prefix 1 and number 555 it gives "(+1) 555", placed after a resource string.
        val shareText = "(+$countryPrefix) $phoneNumber"
        val share = AppUtils.createShareIntent()
        share.putExtra(
            Intent.EXTRA_TEXT, ResUtils.getString(R.string.w) + shareText
        )
        activity.startActivity(Intent.createChooser(share, ResUtils.getString(R.string.C3)))
        // The screen is finished as failed right after the chooser starts, whatever the user picks
        // in it.
        view?.showFinished(true)
    }

    private fun loadAd(it: QRatesException) {
        // The callbacks are registered on AdManager, so they belong to whichever rewarded ad
        // AdManager loads or shows next.
        AdManager.setRewardedLoadCallbackListener(object : RewardedAdLoadCallback() {
            override fun onAdLoaded(ad: RewardedAd) {
                LogUtils.d("onAdLoaded")
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                LogUtils.d("onAdFailedToLoad $adError")
                // When the rewarded ad fails to load, the rates carried by the exception replace
                // the current rates.
                rates = it.qRatesVO
            }
        })
        AdManager.setRewardedCallbackListener(object : FullScreenContentCallback() {
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                LogUtils.d("onAdFailedToShowFullScreenContent.")
            }

            override fun onAdDismissedFullScreenContent() {
                LogUtils.d("Ad dismissed fullscreen content.")
                // The only place adDismissed becomes true; isAdDismissed exposes it.
                adDismissed = true
            }

            override fun onAdShowedFullScreenContent() {
                LogUtils.d("Ad showed fullscreen content.")
            }

            override fun onAdImpression() {
                LogUtils.d("Ad recorded an impression.")
            }

            override fun onAdClicked() {
                LogUtils.d("Ad was clicked.")
            }
        })
    }

    /**
     * The index argument is stored directly as the tariff id. It is not a list position.
     */
    fun setSelectedTariff(index: Int) {
        selectedTariffId = index
        view?.highlightSelection(index, selectedIconRes, unselectedIconRes)
        // A choice restarts work only while the countdown is showing: the timer is cancelled and
        // the matching request is sent at once. Without a countdown, only the highlight changes.
        if (index != 300) {
            if (showCountdown) {
                activity.cancelRequest("time")
                requestRates()
            }
        } else {
            if (showCountdown) {
                activity.cancelRequest("time")
                requestCallBack()
            }
        }
    }

    fun showAdPrompt(qRatesException: QRatesException, throwableConsumer: Consumer<Throwable>) {
        // With a rewarded ad available, the user is offered to watch it. Otherwise a single OK
        // dialog sets returnCode to 1 and forwards the exception to the consumer.
        if (AdManager.hasRewardedAd) {
            new_dialog_watch_ads(qRatesException, throwableConsumer)
        } else {
            val dialog = CommonDialogBuilder(activity).setMessage(qRatesException.message)
                .setOkButton { dialog, _ ->
                    qRatesException.returnCode = 1
                    throwableConsumer.accept(qRatesException)
                    dialog.dismiss()
                }.buildDialog()
            dialog.show()
        }
    }

    /**
     * Cancelling marks the exception with returnCode 1 and passes it to the consumer. Confirming
     * registers the ad callbacks and then shows the ad, and the consumer is not called.
     */
    private fun new_dialog_watch_ads(
        qRatesException: QRatesException,
        throwableConsumer: Consumer<Throwable>
    ) {
        val dialog = CommonDialogBuilder(activity).setMessage(qRatesException.qRatesVO.watchAdsHint)
            .setCancelButton(R.string.Oa) { dialog, _ ->
                qRatesException.returnCode = 1
                throwableConsumer.accept(qRatesException)
                dialog.dismiss()
            }
            .setConfirmButton(R.string.Cd) { dialog, _ ->
                loadAd(qRatesException)
                AdManager.showRewardedAd(activity)
                dialog.dismiss()
            }.buildDialog()
        dialog.show()
    }

    fun bindLineView(view: SuperTextView, item: RatesItem, line: String) {
        // A line label such as "X LINE" with rate r becomes "X\n$" + formatted r + "/" + unit
        // text. The " LINE" suffix is removed and the price sits on the second line.
        val content =
            StringBuffer().append(line.replace(" LINE", ""))
                .append("\n")
                .append("$")
                .append(FormatUtils.formatRate(item.rates))
                .append("/")
                .append(ResUtils.getString(R.string.nc))
                .toString()
        val spannableString = SpannableString(content)
        // Bold and size k cover everything before the first "$", and normal weight and size f
        // cover the rest. The split depends on that first "$" being the price sign.
        val index = content.indexOf("$")
        spannableString.setSpan(
            StyleSpan(Typeface.BOLD), 0, index,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            StyleSpan(Typeface.NORMAL), index, content.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            AbsoluteSizeSpan(ResUtils.getDimen(R.dimen.k)), 0, index,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            AbsoluteSizeSpan(ResUtils.getDimen(R.dimen.f)), index, spannableString.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        view.text = spannableString
        // The selected look is driven by comparing the row's tariff id with the current selection,
        // so rows must be rebound after the selection changes.
        view.setShowState2(item.tariffId == selectedTariffId)
        if (item.tariffId == selectedTariffId) {
            view.setDrawable(selectedIconRes)
            view.setTextColor(ResUtils.getColor(R.color.h0))
        } else {
            view.setDrawable(unselectedIconRes)
            view.setTextColor(ResUtils.getColor(R.color.n))
        }
    }

    // The names the line chooser (ChooseLineActivity) calls.

    fun selectTariff(tariffId: Int) = setSelectedTariff(tariffId)

    fun loadRates() = requestRates()

    fun styleCallIdView(callId: SuperTextView) = initCallIdView(callId)

    /** Keeps the saved line only if this number offers it, else falls back (see checkSelectedLine). */
    fun refreshSelectedLine() = checkSelectedLine()

    val isShowCountdown: Boolean
        get() = showCountdown

    /**
     * The property showCountdown already generates a JVM setter named setShowCountdown. This
     * function is therefore renamed for the JVM to avoid a signature clash.
     */
    @JvmName("updateShowCountdown")
    fun setShowCountdown(show: Boolean) {
        showCountdown = show
    }

    /** Whether the rewarded ad offered for a too-low balance was watched and closed. */
    val isAdDismissed: Boolean
        get() = adDismissed
}
