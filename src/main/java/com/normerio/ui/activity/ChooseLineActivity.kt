/*
 * Shows a screen where the user picks one of up to four call lines (tariffs 116, 114, 200 and 300)
 * for a phone number and starts a call or a callback on it. The screen talks to a
 * CallRatesPresenter built from the launching intent's extras; the presenter owns the rates, the
 * selected tariff and the countdown and ad flags, and the activity reads them to drive its views
 * and its exit. Leaving the screen saves the chosen line for the number and may hand the rates
 * back to the caller with result 260. Callers open it through the companion's start with request
 * code 254.
 */
package com.normerio.ui.activity

import android.annotation.SuppressLint
import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableString
import android.view.Choreographer
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseMvpActivity
import com.normerio.been.QRatesVO
import com.normerio.been.RatesItem
import com.normerio.greendao.manager.UserSettingsPrefs
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.presenter.CallRatesPresenter
import com.normerio.utils.CountryManager
import com.normerio.utils.ResUtils
import com.normerio.widget.LoadingDialog
import com.normerio.widget.RegisterPromptDialog
import contract3.RecordingView
import exception.QRatesException
import io.reactivex.functions.Consumer
import logging.Logger
import app.binding.PanelScreenBinding
import io.reactivex.Observable
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

/**
 * The presenter is read through nullable calls throughout, so before it exists, clicks and back
 * presses fall back to defaults such as tariff -1.
 */
@Suppress("DEPRECATION")
class ChooseLineActivity : BaseMvpActivity<CallRatesPresenter, PanelScreenBinding>(), RecordingView {

    override fun onResumeRefresh() {
        super.onResumeRefresh()
        presenter?.setupBannerOrCountdown()
    }

    // Retries on the next frames until the visible line has been measured
    private fun adjustDrawableWidths() {
        // The first visible container decides which line is measured; the callback line is
        // measured only when the other three containers are hidden.
        val measuredWidth =
            if (mBinding.actionLayout.visibility == View.VISIBLE) {
                mBinding.standardLine.measuredWidth
            } else if (mBinding.headerLayout.visibility == View.VISIBLE) {
                mBinding.economicLine.measuredWidth
            } else if (mBinding.bodyLayout.visibility == View.VISIBLE) {
                mBinding.freeLine.measuredWidth
            } else mBinding.callbackLine.measuredWidth
        // A width of 0 means layout has not happened yet, so the check is repeated about 20 ms
        // later on a frame callback instead of applying a zero width.
        if (measuredWidth == 0) {
            Choreographer.getInstance().postFrameCallbackDelayed({ adjustDrawableWidths() }, 20)
        } else {
            // All four lines get the same drawable width so their backgrounds line up, whichever
            // line was measured.
            mBinding.standardLine.setDrawableWidth(measuredWidth * 1.0f)
            mBinding.economicLine.setDrawableWidth(measuredWidth * 1.0f)
            mBinding.freeLine.setDrawableWidth(measuredWidth * 1.0f)
            mBinding.callbackLine.setDrawableWidth(measuredWidth * 1.0f)
            mBinding.listLayout.requestLayout()
            mBinding.listLayout.postInvalidate()
        }
    }

    override fun showSpannable(string: SpannableString) {
        mBinding.emptyLabel.text = string
    }

    override fun showItem(adView: AdView) {
        mBinding.footerLayout.addView(adView)
        adView.loadAd(AdRequest.Builder().build())
    }

    override fun showPhone(id: String) {
        mBinding.callId.visibility = View.VISIBLE
        mBinding.callId.text = id
    }

    override fun showDuration(t: String) {
        mBinding.emptyText.text = t
    }

    override fun requiresBundle(): Boolean {
        return true
    }

    override fun bindBackButton() {
        super.bindBackButton()

        // Each line sends its fixed tariff id to the presenter, which then reports the selection
        // back through highlightSelection.
        mBinding.standardLine.setOnClickListener { presenter?.selectTariff(116) }
        mBinding.economicLine.setOnClickListener { presenter?.selectTariff(114) }
        mBinding.freeLine.setOnClickListener { presenter?.selectTariff(200) }
        mBinding.callbackLine.setOnClickListener { presenter?.selectTariff(300) }
        mBinding.panelButton.setOnClickListener { showFinished(true) }
        mBinding.emptyText.setOnClickListener {


            // While the countdown is showing, the action button ignores taps.
            if (presenter?.isShowCountdown == true) {
                return@setOnClickListener
            }
            if (!PingMeApplication.instance.userSessionManager.isLoggedIn()) {
                RegisterPromptDialog(
                    this@ChooseLineActivity,
                    ResUtils.helper.getStringById(R.string.La)
                ).showDialog()
            } else {
                // Ids below 300 are call lines and load rates, while 300 requests a callback; a
                // missing tariff becomes -1 and so counts as a call line.
                if ((presenter?.selectedTariffId ?: -1) < 300) {
                    presenter?.loadRates()
                } else {
                    presenter?.requestCallBack()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result 259 ends the screen if the countdown is showing; otherwise the country is first
        // updated from the label's dial code.
        if (259 == resultCode) {
            if (presenter?.isShowCountdown == true) {
                onBackPressed()
            } else {
                subscribeWithKeyOnComplete(
                    "saveTelCode", Observable.create<Any> {
                        if (!isLoggedIn()) {
                            // A user who is not logged in only gets onNext, which logs the
                            // message; onComplete is never emitted on that branch, so the handler
                            // that calls onBackPressed does not run.
                            it.onNext(Any());
                        } else {
                            // The dial code is the first space-separated token with "+" removed,
                            // for example "+44 United Kingdom" gives "44".
                            val tel_code = mBinding.emptyLabel.text.toString().replace("+", "").split(" ")[0]
                            CountryManager.selectCountryByTelCode(tel_code)
                            it.onComplete();
                        }
                    }, {
                        Logger.log("has not registered")
                    }, {
                        Logger.error(it)
                    }, {
                        onBackPressed()
                    }
                )
            }
        } else if (265 == resultCode) {
            // Result 265 is passed on to this screen's caller unchanged.
            setResult(265)
            finish()
        }
    }

    override fun onBackPressed() {
        // When calling is disabled, the first back press only turns it back on and the screen
        // stays open.
        if (presenter?.callEnabled == false) {
            presenter?.callEnabled = true
            return
        }

        // The number and tariff are saved on every exit that gets past the check above; a missing
        // number is saved as "" and a missing tariff as -1.
        UserSettingsPrefs
            .setLineForNumber(presenter?.phoneNumber ?: "", presenter?.selectedTariffId ?: -1)

        // Rates go back with result 260 only when the countdown is showing on a call line and
        // rates exist; otherwise the caller gets whatever result was already set.
        if (presenter?.isShowCountdown == true && (presenter?.selectedTariffId ?: -1) < 300) {
            if (presenter?.rates != null) {
                val intent = Intent()
                val bundle = Bundle()
                bundle.putParcelable("-QRatesVO-", presenter!!.rates)
                intent.putExtras(bundle)
                setResult(260, intent)
            }
        }
        super.onBackPressed()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A hardware back clears the presenter's countdown flag before the default key
            // handling goes on to the back press.
            presenter?.setShowCountdown(false)

        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        presenter?.loadCallerId()
        presenter?.loadTitle()
        presenter?.styleCallIdView(mBinding.callId)

        presenter?.refreshSelectedLine()
        // The margin starts at 4 and drops by one for each rate line shown, so the divider's
        // weight grows as fewer lines appear. With three lines, for example, the margin is 1 and
        // the weight is 1.7.
        var margin = 4
        if (presenter?.rates?.lines?.isEmpty() == false) {
            LogUtils.i(presenter!!.rates)
            presenter!!.rates!!.lines!!.forEach { item: RatesItem ->
                when (item.tariffId) {
                    116 -> {
                        margin--
                        mBinding.actionLayout.visibility = View.VISIBLE
                        presenter?.bindLineView(mBinding.standardLine, item, ResUtils.getStringById(R.string.pd).uppercase())
                    }
                    114 -> {
                        margin--
                        mBinding.headerLayout.visibility = View.VISIBLE
                        presenter?.bindLineView(mBinding.economicLine, item, ResUtils.getStringById(R.string.lb).uppercase())
                    }
                    200 -> {
                        margin--
                        mBinding.bodyLayout.visibility = View.VISIBLE
                        presenter?.bindLineView(mBinding.freeLine, item, ResUtils.getStringById(R.string.wb).uppercase())
                    }
                    else -> {
                        margin--
                        mBinding.panelLayout.visibility = View.VISIBLE
                        presenter?.bindLineView(mBinding.callbackLine, item, ResUtils.getStringById(R.string.Ma).uppercase())
                    }
                }

            }
        }

        // This runs after the containers become visible, because the width measurement chooses its
        // line by visibility.
        adjustDrawableWidths()
        mBinding.dividerView.layoutParams = LinearLayout.LayoutParams(1, 0, margin + 0.7f)

    }

    override fun onResume() {
        super.onResume()

        // Returning while the presenter reports a dismissed ad closes the screen through
        // showFinished.
        if (presenter?.isAdDismissed == true) {

            showFinished(true)
        }
    }

    override fun onStop() {
        super.onStop()
        LogUtils.d("onStop")
        // The flag is cleared on every stop, so only an ad dismissal recorded after the last stop
        // can close the screen in onResume.
        presenter?.adDismissed = false
    }

    override fun onCustomError(e: QRatesException, onError: Consumer<Throwable>) {
        presenter?.showAdPrompt(e, onError)
    }

    override fun bindViews() {
        super.bindViews()

        // In countdown mode the action button becomes a smaller circle with a 1-pixel stroke, uses
        // different dimensions and skips the icon setup below.
        if (presenter?.isShowCountdown == true) {
            val size = ResUtils.getDimenPixels(R.dimen.q)
            val param = LinearLayout.LayoutParams(size, size)
            param.setMargins(0, ResUtils.getDimenPixels(R.dimen.B), 0, 0)
            mBinding.emptyText.layoutParams = param
            mBinding.emptyText.setCorner(size / 2f)
            mBinding.emptyText.setStrokeWidth(1f)
            return

        }
        // Outside countdown mode the button is a circle whose icon is sized to fill it.
        val size = ResUtils.getDimenPixels(R.dimen.t)
        val param = LinearLayout.LayoutParams(size, size)
        param.setMargins(0, ResUtils.getDimenPixels(R.dimen.A), 0, 0)
        mBinding.emptyText.layoutParams = param
        mBinding.emptyText.layoutParams = param
        mBinding.emptyText.setCorner(size / 2.0f)
        mBinding.emptyText.setShowState(true)
        mBinding.emptyText.setDrawable(ResUtils.getDrawableById(R.mipmap.R))
        mBinding.emptyText.setDrawableWidth(size * 1.0f)
        mBinding.emptyText.setDrawableHeight(size * 1.0f)
    }

    override fun showFinished(finish: Boolean) {
        // Both branches leave through onBackPressed; finishing also clears the countdown and hides
        // the loading dialog first, so the back-press logic sees the updated flag.
        if (finish) {

            presenter?.setShowCountdown(false)
            LoadingDialog.hideLoading(this)
            onBackPressed()
            return
        }
        onBackPressed()
    }

    override fun createPresenter(): CallRatesPresenter {
        val bundle = requiredExtras

        // The extras keys must match those written by start; a missing rates or number extra makes
        // the double-bang throw, and a missing callImmediately reads as false.
        val extraRates = bundle.getParcelable<Parcelable>("-QRatesVO-")!! as QRatesVO
        val extraPhone = bundle.getString("-NumberInfo-")!!
        val callImmediately = bundle.getBoolean("-callImmediately-")


        val calculatePresenter = CallRatesPresenter(
            this, extraRates, extraPhone, callImmediately
        )
        // The view is attached here, before the presenter is returned to the base class.
        calculatePresenter.attachView(this)
        return calculatePresenter
    }


    override fun createBinding(layoutInflater: LayoutInflater): PanelScreenBinding {
        return PanelScreenBinding.inflate(layoutInflater)
    }

    override fun highlightSelection(index: Int, selectId: Int, noSelectId: Int) {
        // Highlighting follows the presenter's selected tariff, and each line gets the selected or
        // unselected state, drawable and text colour from it.
        mBinding.standardLine.setShowState2(presenter?.selectedTariffId == 116)
        mBinding.economicLine.setShowState2(presenter?.selectedTariffId == 114)
        mBinding.freeLine.setShowState2(presenter?.selectedTariffId == 200)
        mBinding.callbackLine.setShowState2(presenter?.selectedTariffId == 300)

        mBinding.standardLine.setDrawable(if (presenter?.selectedTariffId == 116) selectId else noSelectId)
        mBinding.economicLine.setDrawable(if (presenter?.selectedTariffId == 114) selectId else noSelectId)
        mBinding.freeLine.setDrawable(if (presenter?.selectedTariffId == 200) selectId else noSelectId)
        mBinding.callbackLine.setDrawable(if (presenter?.selectedTariffId == 300) selectId else noSelectId)

        val stringForState = ResUtils.getColorById(R.color.h0)
        val stringForState1 = ResUtils.getColorById(R.color.n)

        mBinding.standardLine.setTextColor(if (presenter?.selectedTariffId == 116) stringForState else stringForState1)
        mBinding.economicLine.setTextColor(if (presenter?.selectedTariffId == 114) stringForState else stringForState1)
        mBinding.freeLine.setTextColor(if (presenter?.selectedTariffId == 200) stringForState else stringForState1)
        mBinding.callbackLine.setTextColor(if (presenter?.selectedTariffId == 300) stringForState else stringForState1)
    }

    companion object {
        /* This companion under the names callers reach it by. */
        @get:JvmName("LAUNCHERAlias")
        val LAUNCHER: Companion get() = this


        @SuppressLint("RestrictedApi")
        fun start(
            activity: BaseActivity,
            result: QRatesVO, number: String,
            options: ActivityOptions?,
            callImmediately: Boolean,
        ) {

            val intent = Intent(activity, ChooseLineActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("-QRatesVO-", result)
            bundle.putString("-NumberInfo-", number)
            bundle.putBoolean("-callImmediately-", callImmediately)
            intent.putExtras(bundle)
            if (options != null) {
                // With options the transition bundle goes along with the launch; both branches use
                // request code 254, so results such as 260 and 265 arrive under that code.
                activity.startActivityForResult(intent, 254, options.toBundle())
            } else {
                activity.startActivityForResult(intent, 254)
            }

        }

    }
}
