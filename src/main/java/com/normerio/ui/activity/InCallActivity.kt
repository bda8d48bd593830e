/*
 * Runs the in-call screen for an outgoing call described by a QRatesVO passed in the launch
 * bundle. The companion start method packs that object into an intent. onBundleReady unpacks it,
 * and bindViews then builds the keypad, the optional banner ad and the bottom bar from it and from
 * cached handshake data. onResumeRefresh asks InCallPresenter to place the call, and the presenter
 * pushes status, timer, rate and caller text back through the ChatInputView callbacks. A 200 ms
 * animator swaps the control footer with the keypad, while dialedNumber and displayText let the
 * centre label switch between typed digits and call status.
 */
package com.normerio.ui.activity

import android.Manifest
import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseMvpActivity
import com.normerio.base.MvpView as BaseView
import com.normerio.been.QRatesVO
import com.normerio.api.SipCallSession
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.presenter.InCallPresenter
import com.normerio.service.InCallForegroundService
import com.normerio.ui.adapter.KeypadAdapter
import com.normerio.ui.adapter.RippleAdjuster
import com.normerio.utils.DeepLinkHelper as AppConfig
import com.normerio.utils.AudioSensorBinder
import com.normerio.utils.ClickThrottle
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.utils.ResUtils
import com.normerio.utils.ScreenUtils
import com.normerio.utils.ServiceUtils
import com.normerio.utils.WebUtils
import com.normerio.widget.EmptyAnimatorListener
import com.normerio.widget.WrapContentGridLayoutManager

import contract3.ChatInputView

import logging.Logger

import app.binding.DetailPageBinding

import com.google.android.gms.ads.AdView

/**
 * Implements ChatInputView so the presenter built in createPresenter can drive the labels and
 * buttons. Each presenter call uses a safe call, so it does nothing when the presenter is null.
 */
class InCallActivity : BaseMvpActivity<InCallPresenter, DetailPageBinding>(), ChatInputView {
  companion object {
    /**
     * Launches from the application context, so no Activity is needed; that requires
     * FLAG_ACTIVITY_NEW_TASK, and SINGLE_TOP reuses the screen when it is already on top.
     */
    fun start(qRates: QRatesVO) {
      val intent = Intent("com.normerio.ui.activity.InCall").also {
        it.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
        // Limits the implicit action to components in this app's own package.
        it.setPackage(PingMeApplication.instance.packageName)
      }
      val bundle = Bundle().also { bundle ->
        bundle.putParcelable("-qRates_key-", qRates)
      }
      intent.setExtrasClassLoader(SipCallSession::class.java.classLoader)
      intent.putExtras(bundle)
      PingMeApplication.instance.startActivity(intent)
    }
  }

  /**
   * Created only when the handshake data has a banner unit ID and null otherwise, which is why
   * onDestroy uses a safe call.
   */
  private var adView: AdView? = null
  /**
   * Set in onBundleReady. Reading it earlier throws UninitializedPropertyAccessException, so
   * bindViews and onResumeRefresh depend on the bundle having been read first.
   */
  private lateinit var mQRatesVO: QRatesVO
  private var lastResult: String? = null

  /**
   * Call status text for the centre label. It is kept because typing digits overwrites the label,
   * and KeypadAnimationListener restores it when the keypad hides.
   */
  var displayText: SpannableString = SpannableString("")
    private set
  /**
   * Keys typed during the call, appended in order; for example, "12" plus 3 gives "123". Nothing
   * in this class clears it, so reopening the keypad shows everything typed so far.
   */
  var dialedNumber: String = ""
  /**
   * Label passed to the foreground service. It stays empty if the contact lookup callback has not
   * run yet.
   */
  private var callDisplay: String = ""

  override fun bindViews() {
    super.bindViews()
    lifecycle.addObserver(AudioSensorBinder())

    val icon = R.mipmap.a4
    // An empty lookup result gives "(+1) 555" for telCode 1 and destNum 555. A name gives that
    // name followed by the same text.
    AppConfig.instance.fetchContactName(this, this as BaseView, mQRatesVO.telCode, mQRatesVO.destNum) {
      callDisplay = if (TextUtils.isEmpty(it)) {
        "(+${mQRatesVO.telCode}) ${mQRatesVO.destNum}"
      } else {
        "$it (+${mQRatesVO.telCode}) ${mQRatesVO.destNum}"
      }
    }

    binding.iconView.setImageResource(icon)
    binding.firstButton.addAdjuster(RippleAdjuster(ResUtils.helper.getColorById(R.color.v)))
    binding.noteText.addAdjuster(RippleAdjuster(ResUtils.helper.getColorById(R.color.v)))
    binding.actionButton.addAdjuster(RippleAdjuster(ResUtils.helper.getColorById(R.color.v)))
    binding.addressText.addAdjuster(RippleAdjuster(ResUtils.helper.getColorById(R.color.v)))
    binding.emailText.addAdjuster(RippleAdjuster(ResUtils.helper.getColorById(R.color.v)))
    binding.phoneText.addAdjuster(RippleAdjuster(ResUtils.helper.getColorById(R.color.v)))
    binding.thirdButton.addAdjuster(RippleAdjuster(ResUtils.helper.getColorById(R.color.v)))
    // Stays disabled until showInputTime first reports a time, so onRateClick cannot fire before
    // then.
    binding.thirdButton.isEnabled = false

    binding.recyclerView.run {
      layoutManager = WrapContentGridLayoutManager(this@InCallActivity, 3)
      setHasFixedSize(true)
      adapter = KeypadAdapter(this@InCallActivity, object : KeypadAdapter.OnKeyPadListener {
        // onClear and onCall are empty, so only digit and sign keys act on this screen.
        override fun onClear() {}

        // The key goes to the presenter first, then is appended and shown in place of the status,
        // with the right label hidden. If the presenter throws, the local update is skipped and
        // the exception is only logged.
        override fun onNumberClick(number: Int) {
          try {
            presenter?.onNumberClicked(number)
            val builder = StringBuffer(dialedNumber).append(number)
            dialedNumber = builder.toString()
            binding.centerLabel.text = dialedNumber
            binding.rightLabel.visibility = View.GONE
          } catch (e: Exception) {
            LogUtils.i(e)
          }
        }

        // Works like onNumberClick, but the sign is appended as text.
        override fun onSignClick(sign: String) {
          try {
            presenter?.onSignClicked(sign)
            val builder = StringBuffer(dialedNumber).append(sign)
            dialedNumber = builder.toString()
            binding.centerLabel.text = dialedNumber
            binding.rightLabel.visibility = View.GONE
          } catch (e: Exception) {
            LogUtils.i(e)
          }
        }

        override fun onCall() {}
      }, false)
    }

    val handShakingVO = PingMeApplication.instance.cacheDaoManager.getHandShaking()
    val bannerUnitId2 = handShakingVO.adUnits.bannerUnitId2
    if (!FormatUtils.helper.isEmpty(bannerUnitId2)) {
      adView = AdView(this)
      adView?.adUnitId = bannerUnitId2
      WebUtils.helper.applyAdSize(this, adView!!)
      val layoutParams = RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT
      ).apply {
        addRule(RelativeLayout.ALIGN_PARENT_TOP)
        setMargins(0, ScreenUtils.helper.getStatusBarHeight(), 0, 0)
      }
      // Inserted at child index 1 of the header, with a top margin equal to the status bar height.
      binding.headerLayout.addView(adView, 1, layoutParams)
    }

    // Hidden completely when recording is not allowed; showInputState(5) later changes only its
    // alpha, not its visibility.
    if (handShakingVO.canRecord) {
      binding.bottomLayout.visibility = View.VISIBLE
    } else {
      binding.bottomLayout.visibility = View.GONE
    }
  }

  /**
   * Each call starts the foreground call service only when it is not already running and
   * RECORD_AUDIO is granted, so repeated status updates do not start it twice.
   */
  override fun showInputMessage(result: String) {
    this.lastResult = result

    if (!ServiceUtils.helper.isServiceRunning(
        this,
        InCallForegroundService::class.java
      ) &&
      ContextCompat.checkSelfPermission(
        this,
        Manifest.permission.RECORD_AUDIO
      ) == PackageManager.PERMISSION_GRANTED
    ) {
      presenter?.startCallService(callDisplay)
    }

    // Text before the first newline becomes displayText, and the rest, newline included, goes to
    // the right label. "Calling", a newline, then "free" shows "Calling" in the centre and the
    // newline plus "free" on the right. The right label's visibility is not changed here.
    if (result.contains("\n")) {
      val index = result.indexOf("\n")
      displayText = SpannableString(result.substring(0, index))
      binding.centerLabel.text = displayText
      binding.rightLabel.text = result.substring(index, result.length)
    } else {
      // Without a newline, the right label keeps whatever text it had before.
      displayText = SpannableString(result)
      binding.centerLabel.text = displayText
    }
  }

  /**
   * Restores the view wired to onPrimaryActionClick, which ends the call, to full opacity and
   * enabled.
   */
  override fun clearInput() {
    binding.emailText.alpha = 1f
    binding.emailText.isEnabled = true
  }

  /**
   * An empty value hides the name label instead of showing a blank line.
   */
  override fun showInputValue(result: String) {
    if (FormatUtils.helper.isEmpty(result)) {
      binding.nameText.visibility = View.GONE
    } else {
      binding.nameText.visibility = View.VISIBLE
      binding.nameText.text = result
    }
  }

  override fun showInputTime(time: String) {
    binding.leftLabel.text = time
    binding.thirdButton.isEnabled = true
  }

  /**
   * 0 and 1 to 4 show status strings with a trailing ellipsis, 5 only makes the bottom bar opaque,
   * 6 shows a string without an ellipsis, and any other value changes nothing.
   */
  override fun showInputState(state: Int) {
    when (state) {
      0 -> {
        binding.leftLabel.text = "${ResUtils.helper.getStringById(R.string.L0)}..."
      }
      1, 2, 3, 4 -> {
        binding.leftLabel.text = "${ResUtils.helper.getStringById(R.string.o0)}..."
      }
      5 -> {
        binding.bottomLayout.alpha = 1f
      }
      6 -> {
        binding.leftLabel.text = ResUtils.helper.getStringById(R.string.o2)
      }
      else -> {
      }
    }
  }

  /**
   * Switches the icon, icon size and status text of the view wired to onRateClick between two
   * fixed looks, chosen by the result.
   */
  override fun showInputResult(result: Boolean) {
    if (result) {
      with(binding) {
        thirdButton.run {
          setDrawableWidth(ResUtils.helper.getDimenById(R.dimen.t))
          setDrawableHeight(ResUtils.helper.getDimenById(R.dimen.t))
          setDrawable(R.drawable.p)
        }
        statusText.setText(R.string.q6)
      }
    } else {
      with(binding) {
        thirdButton.run {
          setDrawableWidth(ResUtils.helper.getDimenById(R.dimen.I))
          setDrawableHeight(ResUtils.helper.getDimenById(R.dimen.I))
          setDrawable(R.drawable.Z)
        }
        statusText.setText(R.string.n6)
      }
    }
  }

  override fun showRateText(result: SpannableString) {
    binding.secondButton.text = result
  }

  /**
   * Goes through onBackPressed, so finishCall still runs.
   */
  override fun goBack() {
    onBackPressed()
  }

  /**
   * Errors are only logged; the return code and message are never shown.
   */
  override fun handleError(throwable: Throwable, returnCode: Int, message: String) {
    Logger.e(throwable)
  }

  override fun requiresBundle(): Boolean = true

  override fun onBundleReady(bundle: Bundle) {
    // A missing QRatesVO throws here instead of leaving mQRatesVO unset.
    bundle.getParcelable<QRatesVO>("-qRates_key-")?.let {
      mQRatesVO = it
    } ?: run {
      throw IllegalStateException("qRatesVO 不能为空！！！")
    }
  }

  // 初始化
  override fun onResumeRefresh() {
    presenter?.startCall(mQRatesVO.telCode, mQRatesVO.destNum)
    presenter?.loadRateNotice(mQRatesVO)
    presenter?.loadCallerId(mQRatesVO)
  }

  private fun onPrimaryActionClick(view: View) {
    presenter?.endCall()
  }

  private fun onShowPanelClick(view: View) {
    animateKeypad(true)
  }

  private fun onMuteToggleClick(view: View) {
    // The icon and fill follow the state returned by the presenter, not a local flag; with no
    // presenter, the button shows as unmuted.
    val muted = presenter?.toggleMute() ?: false
    // 设置静音图片
    if (muted) {
      with(binding.actionButton) {
        setDrawable(ResUtils.helper.getDrawableById(R.mipmap.u1))
        setSolid(ResUtils.helper.getColorById(R.color.h0))
      }
    } else {
      with(binding.actionButton) {
        setDrawable(ResUtils.helper.getDrawableById(R.mipmap.t1))
        setSolid(ResUtils.helper.getColorById(R.color.g0))
      }
    }
  }

  private fun onSpeakerToggleClick(view: View) {
    // As with mute, the presenter's answer drives the look, and a null presenter counts as off.
    val speakerOn = presenter?.toggleSpeaker() ?: false
    // 设置扬声器
    if (speakerOn) {
      binding.firstButton.run {
        setDrawable(ResUtils.helper.getDrawableById(R.mipmap.s1))
        setSolid(ResUtils.helper.getColorById(R.color.h0))
      }
    } else {
      binding.firstButton.run {
        setDrawable(ResUtils.helper.getDrawableById(R.mipmap.r1))
        setSolid(ResUtils.helper.getColorById(R.color.g0))
      }
    }
  }

  private fun onRecordClick(view: View) {
    // Rapid repeat taps, as judged by ClickThrottle, are ignored.
    if (ClickThrottle.helper.isFastClick()) {
      return
    }
    presenter?.let {
      // 录音操作
      try {
        // The look only reflects whether the presenter reports the call as active. If that check
        // throws, the inactive look is used.
        if (presenter!!.isCallActive()) {
          binding.addressText.run {
            setDrawable(ResUtils.helper.getDrawableById(R.mipmap.q1))
            setSolid(ResUtils.helper.getColorById(R.color.h0))
          }
        } else {
          binding.addressText.run {
            setDrawable(ResUtils.helper.getDrawableById(R.mipmap.p1))
            setSolid(ResUtils.helper.getColorById(R.color.g0))
          }
        }
      } catch (exception: Exception) {
        LogUtils.i(exception)
        binding.addressText.run {
          setDrawable(ResUtils.helper.getDrawableById(R.mipmap.p1))
          setSolid(ResUtils.helper.getColorById(R.color.g0))
        }
      }
    }
  }

  private fun onHidePanelClick(view: View) {
    animateKeypad(false)
  }

  private fun onRateClick(view: View) {
    try {
      // Failures are logged and never reach the user.
      presenter?.recordCallEvent(mQRatesVO.telCode, mQRatesVO.destNum)
    } catch (e: Exception) {
      LogUtils.i(e)
    }
  }

  override fun bindBackButton() {
    super.bindBackButton()

    // Roles come from the handlers, not the view names: emailText ends the call, noteText opens
    // the keypad, phoneText closes it, addressText is the record button, and thirdButton calls
    // onRateClick.
    binding.emailText.setOnClickListener(::onPrimaryActionClick)
    binding.noteText.setOnClickListener(::onShowPanelClick)
    binding.actionButton.setOnClickListener(::onMuteToggleClick)
    binding.firstButton.setOnClickListener(::onSpeakerToggleClick)
    binding.addressText.setOnClickListener(::onRecordClick)
    binding.phoneText.setOnClickListener(::onHidePanelClick)
    binding.thirdButton.setOnClickListener(::onRateClick)
  }

  private fun animateKeypad(isShowing: Boolean) {
    // Both directions run the same 0 to 1 animator. applyAnimationFrame reverses the value when
    // hiding, and KeypadAnimationListener sets visibility at the start when showing and at the end
    // when hiding, so the views stay visible for the whole fade.
    val animator = ValueAnimator.ofFloat(0f, 1f)
    animator.addUpdateListener {
      applyAnimationFrame(isShowing, it)
    }
    animator.duration = 200
    animator.addListener(KeypadAnimationListener(isShowing, this))
    animator.start()
  }

  private fun applyAnimationFrame(isShowing: Boolean, animation: ValueAnimator) {
    // When hiding, an animated value of 0.25 gives a value of 0.75, so the footer has alpha 0.25
    // and scale 0.25 while the keypad has alpha 0.75.
    val value = if (isShowing) {
      animation.animatedValue as Float
    } else {
      1 - (animation.animatedValue as Float)
    }
    binding.footerLayout.alpha = 1 - value
    binding.recyclerView.alpha = value
    binding.phoneText.alpha = value
    binding.phoneText.scaleX = value
    binding.phoneText.scaleY = value
    // Only the view that is appearing scales up from zero (the keypad when showing, the footer
    // when hiding); the other only fades.
    if (isShowing) {
      binding.recyclerView.scaleX = value
      binding.recyclerView.scaleY = value
    } else {
      binding.footerLayout.scaleX = (1 - value)
      binding.footerLayout.scaleY = (1 - value)
    }
  }

  /**
   * Holds the direction and the activity so that visibility and labels change only at the ends of
   * the animation.
   */
  class KeypadAnimationListener(
    private val isShowing: Boolean,
    private val activity: InCallActivity
  ) : EmptyAnimatorListener() {
    override fun onAnimationEnd(animation: Animator) {
      super.onAnimationEnd(animation)
      // After hiding, the status text replaces the typed digits. The right label comes back only
      // if it has text and was hidden.
      if (!isShowing) {
        activity.binding.phoneText.visibility = View.GONE
        activity.binding.recyclerView.visibility = View.GONE
        // 恢复原状态
        activity.binding.centerLabel.text = activity.displayText
        if (!TextUtils.isEmpty(activity.binding.rightLabel.text) &&
          activity.binding.rightLabel.visibility == View.GONE
        ) {
          activity.binding.rightLabel.visibility = View.VISIBLE
        }
      }
    }

    override fun onAnimationStart(animation: Animator) {
      super.onAnimationStart(animation)
      // The keypad becomes visible before the first frame, and any typed digits replace the status
      // text at once.
      if (isShowing) {
        activity.binding.phoneText.visibility = View.VISIBLE
        activity.binding.recyclerView.visibility = View.VISIBLE
        if (!FormatUtils.helper.isEmpty(activity.dialedNumber)) {
          // 显示之前输入值
          activity.binding.centerLabel.text = activity.dialedNumber
          activity.binding.rightLabel.visibility = View.GONE
        }
      }
    }
  }

  override fun onBackPressed() {
    // 返回按钮触发时，finishCall 一次
    presenter?.finishCall()
    super.onBackPressed()
  }

  override fun onDestroy() {
    // Stops the service started in showInputMessage and frees the banner ad before the base class
    // teardown.
    presenter?.stopCallService()
    adView?.destroy()
    super.onDestroy()
  }

  override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
    // 屏蔽返回键
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      return true
    }
    return super.onKeyDown(keyCode, event)
  }

  override fun createPresenter(): InCallPresenter {
    // The activity is passed both to the constructor and to attachView.
    return InCallPresenter(this).also {
      it.attachView(this)
    }
  }

  override fun createBinding(inflater: LayoutInflater): DetailPageBinding {
    return DetailPageBinding.inflate(inflater)
  }
}
