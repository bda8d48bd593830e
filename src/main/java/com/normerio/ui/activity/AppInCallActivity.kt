/*
 * Runs an in-app call screen. The companion decides how an incoming call reaches the user: a
 * broadcast to a call screen already in front, a notification, or a direct activity start. The
 * activity reads the call details from its launch bundle, shows them, and passes button and keypad
 * actions to AppInCallPresenter. The presenter calls back through the DialerView methods to update
 * the views. The lateinit fields must be set by onBundleReady before bindViews, onResume or any
 * click handler reads them, or Kotlin throws UninitializedPropertyAccessException.
 */
package com.normerio.ui.activity

import android.Manifest
import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.view.Choreographer
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseMvpActivity
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.presenter.AppInCallPresenter
import com.normerio.service.AppInCallForegroundService
import com.normerio.ui.adapter.KeypadAdapter
import com.normerio.ui.adapter.RippleAdjuster
import com.normerio.utils.AppUtils
import com.normerio.utils.AudioSensorBinder
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.utils.NotificationHelper
import com.normerio.utils.ResUtils
import com.normerio.utils.ServiceUtils
import com.normerio.widget.EmptyAnimatorListener
import com.normerio.widget.WrapContentGridLayoutManager
import contract3.DialerView
import app.binding.RecyclerPageBinding
import logging.Logger

class AppInCallActivity : BaseMvpActivity<AppInCallPresenter, RecyclerPageBinding>(), DialerView {

    /**
     * Compared with the key passed to showKey to decide whether this screen should close; it is
     * empty when the bundle has no call id.
     */
    private lateinit var mCallId: String

    /**
     * Caller-side details. Each defaults to an empty string when its key is missing from the
     * bundle, so the lateinit fields are always initialized by onBundleReady.
     */
    lateinit var mPhone: String
    lateinit var mCallerName: String
    lateinit var mTelCode: String
    lateinit var mCountry: String

    /**
     * Destination-side details. They are shown in the header and passed to the presenter when
     * rates are queried, the call is started and recording is observed.
     */
    lateinit var mDestNum: String
    lateinit var mDestTel: String
    lateinit var mDestCountry: String

    /**
     * Passed to both queryAnswerRates and startCall.
     */
    var isFreeLine = false
        private set

    private var mHungUp = false

    /**
     * When true, showCallerInfo answers by clicking hintText, and startCall is then delayed 2000
     * ms instead of 10 ms.
     */
    var isShouldAnswerImmediately = false
        private set

    /**
     * Holds the first line of the last message from showMessage, so nameText can be restored to it
     * when the keypad closes.
     */
    var displayText: SpannableString? = null
        private set
    /**
     * Makes sure the dial-and-query step in onResume runs only once per activity instance.
     */
    private var mFirstResume = true
    /**
     * Keypad input gathered during the call. It is shown in nameText in place of the caller text
     * while the keypad is open.
     */
    var dialedNumber = ""
    /**
     * Built when state 5 arrives and handed to the foreground service in showMessage; it is still
     * empty if showMessage runs before that state.
     */
    private var mCallNumberLabel = ""

    companion object Launcher {

        // Returns false when a call screen is already in front and the new call is only announced by broadcast.
        fun startIncomingCall(
            callId: String, destNum: String, destTelCode: String, callNum: String, callerName: String,
            telCode: String, countryCode: String, destCountryCode: String, freeLine: Boolean
        ): Boolean {

            // These keys must match the ones read in onBundleReady. A renamed key is silently read
            // back as its default value.
            val inCallData = Bundle().apply {

                putString("-CALL_ID-", callId)
                putString("-DEST_NUM-", destNum)
                putString("-DEST_TEL_NUM-", destTelCode)

                putString("-CALL_NUM-", callNum)
                putString("-CALLER_NAME-", callerName)
                putString("-CALL_TEL_CODE-", telCode)
                putString("-COUNTRY_CODE-", countryCode)
                putString("-DEST_COUNTRY_CODE-", destCountryCode)
                putBoolean("-IS_FREE_LINE-", freeLine)
            }


            // Either call screen being on top counts as an ongoing call, so the new call is only
            // broadcast and no second screen is opened.
            return if (AppUtils.isClassNameOnTop(InCallActivity::class.java.simpleName)
                || AppUtils.isClassNameOnTop(AppInCallActivity::class.java.simpleName)
            ) {
                Logger.log("前台正在通话中 发送广播提示有新来电")
                val broadcastIntent = Intent().apply {
                    action = "com.normerio.service.CALL_NEW_CALL_IS_COMING"
                    `package` = PingMeApplication.instance.packageName
                    // Only this path sets the answer-immediately flag, and it is added to
                    // inCallData before putExtras copies it. The other paths leave it unset, so
                    // onBundleReady reads false for them.
                    inCallData.putBoolean("_SHOULD_ANSWER_IMMEDIATELY_", true)
                    putExtras(inCallData)
                }
                LocalBroadcastManager.getInstance(PingMeApplication.instance).sendBroadcast(broadcastIntent)
                false
            } else if (AppUtils.isAppInBackground() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Logger.log("Android10以上版本且在后台运行")
                AppUtils.wakeUpAndCall(callNum, callerName, telCode, destTelCode, destNum)
                val inCallIntent = Intent().apply {
                    setClass(PingMeApplication.instance, AppInCallActivity::class.java)
                    // NEW_TASK is needed because the intent is started from the application
                    // context rather than an activity. SINGLE_TOP lets an instance already on top
                    // receive the intent instead of stacking a copy.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    `package` = PingMeApplication.instance.packageName
                    putExtras(inCallData)
                }

                NotificationHelper.showIncomingCallNotification(
                    PingMeApplication.instance, inCallIntent, telCode, callNum, callerName,
                    destTelCode, destNum
                )

                true
            } else {
                Logger.log("不在通话中")
                AppUtils.wakeUpAndCall(callNum, callerName, telCode, destTelCode, destNum)
                val inCallIntent = Intent().apply {
                    setClass(PingMeApplication.instance, AppInCallActivity::class.java)
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    `package` = PingMeApplication.instance.packageName
                    putExtras(inCallData)
                }
                PingMeApplication.instance.startActivity(inCallIntent)
                true
            }
        }

        /**
         * Does nothing when the bundle is null.
         */
        fun launch(bundle: Bundle?) {

            if (bundle != null) {
                val intent = Intent().apply {
                    setClass(PingMeApplication.instance, AppInCallActivity::class.java)
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    `package` = PingMeApplication.instance.packageName
                    putExtras(bundle)
                }
                PingMeApplication.instance.startActivity(intent)
            }
        }
    }

    /**
     * The presenter is created with this activity and attached to it as its view, so its callbacks
     * land on the DialerView methods below.
     */
    override fun createPresenter() = AppInCallPresenter(this).apply {

        attachView(this@AppInCallActivity)
    }

    override fun createBinding(layoutInflater: LayoutInflater) = RecyclerPageBinding.inflate(layoutInflater)

    override fun onBundleReady(bundle: Bundle) {
        super.onBundleReady(bundle)

        mCallId = bundle.getString("-CALL_ID-", "")

        mPhone = bundle.getString("-CALL_NUM-", "")
        mCallerName = bundle.getString("-CALLER_NAME-", "")
        mTelCode = bundle.getString("-CALL_TEL_CODE-", "")
        mCountry = bundle.getString("-COUNTRY_CODE-", "")

        mDestNum = bundle.getString("-DEST_NUM-", "")
        mDestTel = bundle.getString("-DEST_TEL_NUM-", "")
        mDestCountry = bundle.getString("-DEST_COUNTRY_CODE-", "")

        isFreeLine = bundle.getBoolean("-IS_FREE_LINE-", false)
        isShouldAnswerImmediately = bundle.getBoolean("_SHOULD_ANSWER_IMMEDIATELY_", false)
    }

    /**
     * Cross-fades between the footer buttons and the keypad over 200 ms. value runs from 0 to 1
     * when showing and from 1 to 0 when hiding. For example, an animated value of 0.25 gives a
     * footer alpha of 0.75 when showing and 0.25 when hiding; the keypad alpha is the reverse.
     */
    private fun toggleKeypad(isShowing: Boolean) {
        val valueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener { animation: ValueAnimator ->
                val value = if (isShowing) {
                    animation.animatedValue as Float
                } else {
                    1 - (animation.animatedValue as Float)
                }
                binding.footerLayout.alpha = 1 - value
                binding.list.alpha = value
                binding.cancelText.alpha = value
                binding.cancelText.scaleX = value
                binding.cancelText.scaleY = value

                // Only the view coming in is scaled. When showing, the list grows from 0 to 1;
                // when hiding, the footer grows from 0 back to 1.
                if (isShowing) {
                    binding.list.scaleX = value
                    binding.list.scaleY = value
                } else {
                    binding.footerLayout.scaleX = 1 - value
                    binding.footerLayout.scaleY = 1 - value
                }
            }
            duration = 200
            addListener(object : EmptyAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // Views are set to GONE only at the end so the fade-out can be seen. emailText
                    // comes back only if it has text.
                    if (!isShowing) {
                        binding.cancelText.visibility = View.GONE
                        binding.list.visibility = View.GONE
                        binding.nameText.text = displayText
                        if (!TextUtils.isEmpty(binding.emailText.text) && binding.emailText.visibility == View.GONE) {
                            binding.emailText.visibility = View.VISIBLE
                        }
                    }
                }

                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    // Views become visible at the start so the fade-in can be seen. Dialed digits
                    // replace the caller text only once something has been typed.
                    if (isShowing) {
                        binding.cancelText.visibility = View.VISIBLE
                        binding.list.visibility = View.VISIBLE
                        if (!FormatUtils.isNull(dialedNumber)) {
                            binding.nameText.text = dialedNumber
                            binding.emailText.visibility = View.GONE
                        }
                    }
                }
            })
        }
        valueAnimator.start()
    }

    /**
     * States 0 to 4 all show the same text. State 5 builds the label for the service, fades in the
     * footer over 400 ms and enables the mute and speaker buttons when the fade ends. State 6
     * marks the call as hung up.
     */
    override fun showState(state: Int) {
        LogUtils.d(state)
        when (state) {
            0, 1, 2, 3, 4 -> {
                binding.countText.text = ResUtils.string(R.string.L0) + "..."
            }
            5 -> {
                mCallNumberLabel =
                        PingMeApplication.instance.contactManager.getContactName(mTelCode, mPhone) + " (+${mTelCode}) ${mPhone}"
                binding.infoLayout.alpha = 1f
                ValueAnimator.ofFloat(0f, 1f).apply {
                    duration = 400
                    addListener(object : EmptyAnimatorListener() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            binding.addText.isEnabled = true
                            binding.labelText.isEnabled = true
                        }
                    })
                    addUpdateListener { animation ->
                        val value = animation.animatedValue as Float
                        binding.footerLayout.alpha = value
                    }
                }.start()
                // Called at once, without waiting for the fade to finish.
                presenter?.confirmCancel(mDestNum, mPhone, mCallId)
            }
            6 -> {
                mHungUp = true
                binding.countText.text = ResUtils.string(R.string.o2)
            }
        }
    }

    /**
     * Swaps the icon, its size and the status text on the recording control depending on success.
     */
    override fun showResult(success: Boolean) {
        if (success) {
            binding.infoText.setDrawableWidth(ResUtils.dimen(R.dimen.t))
            binding.infoText.setDrawableHeight(ResUtils.dimen(R.dimen.t))
            binding.infoText.setDrawable(R.drawable.p)
            binding.valueText.text = ResUtils.string(R.string.q6)
        } else {
            binding.infoText.setDrawableWidth(ResUtils.dimen(R.dimen.I))
            binding.infoText.setDrawableHeight(ResUtils.dimen(R.dimen.I))
            binding.infoText.setDrawable(R.drawable.Z)
            binding.valueText.text = ResUtils.string(R.string.n6)
        }
    }

    override fun requiresBundle() = true

    /**
     * Filling bottomText first matters because the hintText handler ignores taps while bottomText
     * is empty, so the automatic answer click works only after this assignment.
     */
    override fun showCallerInfo(result: SpannableString) {
        binding.bottomText.text = result
        if (isShouldAnswerImmediately) {
            binding.hintText.performClick()
        }
    }

    /**
     * Every way of closing the screen, including showKey, asks the presenter to end the call
     * first.
     */
    override fun finish() {
        presenter?.endCall(mPhone, mTelCode)
        super.finish()
    }

    override fun bindBackButton() {
        super.bindBackButton()
        binding.hintText.setOnClickListener {
            // The answer button does nothing until the caller info has arrived.
            if (FormatUtils.isNull(binding.bottomText.text.toString())) return@setOnClickListener
            // Shrinks the answer button and divider from full size to 0 over 400 ms. Both buttons
            // are disabled while this runs, so they cannot be tapped twice.
            ValueAnimator.ofFloat(1f, 0f).apply {
                duration = 400
                addListener(object : EmptyAnimatorListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        binding.hintText.isEnabled = true
                        binding.actionText.isEnabled = true
                        binding.divider.visibility = View.GONE
                        binding.hintText.visibility = View.GONE
                        // startCall is posted as a Choreographer frame callback after 2000 ms on
                        // an automatic answer, or after 10 ms on a manual one.
                        Choreographer.getInstance().postFrameCallbackDelayed({ presenter?.startCall(mPhone, mTelCode, mDestNum, mDestTel, mCountry, mDestCountry, isFreeLine) }, if (isShouldAnswerImmediately) 2000L else 10L)
                    }

                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        binding.hintText.isEnabled = false
                        binding.actionText.isEnabled = false
                    }
                })
                addUpdateListener { animator ->
                    val value = animator.animatedValue as Float
                    binding.hintText.scaleX = value
                    binding.hintText.scaleY = value
                    binding.divider.scaleX = value
                    binding.divider.scaleY = value

                }
            }.start()
        }
        binding.actionText.setOnClickListener { mHungUp = true; presenter?.hangUp() }
        binding.labelText.setOnClickListener {
            // A null presenter counts as off. The icon and background follow the state the
            // presenter returns, not a state tracked here.
            val isSpeakerEnabled = presenter?.toggleSpeaker() ?: false
            if (isSpeakerEnabled) {
                binding.labelText.setDrawable(ResUtils.getDrawable(R.mipmap.u1))
                binding.labelText.setSolid(ResUtils.color(R.color.h0))
            } else {
                binding.labelText.setDrawable(ResUtils.getDrawable(R.mipmap.t1))
                binding.labelText.setSolid(ResUtils.color(R.color.g0))
            }
        }
        binding.addText.setOnClickListener {
            val isMuted = presenter?.toggleMute() ?: false
            if (isMuted) {
                binding.addText.setDrawable(ResUtils.getDrawable(R.mipmap.s1))
                binding.addText.setSolid(ResUtils.color(R.color.h0))
            } else {
                binding.addText.setDrawable(ResUtils.getDrawable(R.mipmap.r1))
                binding.addText.setSolid(ResUtils.color(R.color.g0))
            }
        }
        binding.confirmText.setOnClickListener { toggleKeypad(true) }
        binding.cancelText.setOnClickListener { toggleKeypad(false) }
        // infoText stays disabled from bindViews until showTime enables it, so recording can only
        // be toggled once a time has been shown.
        binding.infoText.setOnClickListener {
            presenter?.observeRecording(mTelCode, mPhone, mDestTel, mDestNum)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter?.registerStateReceiver()
    }

    override fun onDestroy() {
        // The foreground service is stopped before the superclass tears down the activity.
        presenter?.stopForegroundCallService()
        super.onDestroy()
    }

    /**
     * The back key is consumed, so it cannot close the call screen; all other keys get the default
     * handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // Dialing and the rate query run only on the first resume, after a 150 ms frame delay;
        // later resumes skip them.
        if (mFirstResume){
            mFirstResume = false
            Choreographer.getInstance().postFrameCallbackDelayed({
                presenter?.checkAudioAndDial(mPhone, mTelCode, mCountry, mCallerName)
                presenter?.queryAnswerRates(mDestNum, mDestTel, isFreeLine)
            }, 150)
        }
    }

    private fun setupButtonImages() {

        binding.hintText.setDrawable(R.mipmap.R)
        binding.icon.setImageResource(R.mipmap.a4)
    }

    override fun onStart() {
        super.onStart()
        setupButtonImages()
    }

    override fun bindViews() {
        super.bindViews()
        // AudioSensorBinder is added as an observer of this activity's lifecycle.
        lifecycle.addObserver(AudioSensorBinder())
        binding.hintText.addAdjuster(RippleAdjuster(R.color.v))
        binding.actionText.addAdjuster(RippleAdjuster(R.color.v))
        binding.labelText.addAdjuster(RippleAdjuster(R.color.v))
        binding.addText.addAdjuster(RippleAdjuster(R.color.v))
        binding.infoText.addAdjuster(RippleAdjuster(R.color.v))
        binding.infoText.isEnabled = false
        binding.confirmText.addAdjuster(RippleAdjuster(R.color.v))
        binding.cancelText.addAdjuster(RippleAdjuster(R.color.v))

        // Reads mDestTel and mDestNum, so the bundle must already have been applied.
        binding.headerText.text = ResUtils.string(R.string.k0) + ": (+$mDestTel) $mDestNum"
        binding.list.apply {
            // Lays the keypad out in a 3-column grid.
            layoutManager = WrapContentGridLayoutManager(this@AppInCallActivity, 3)
            setHasFixedSize(true)
            adapter = KeypadAdapter(this@AppInCallActivity, object : KeypadAdapter.OnKeyPadListener {
                override fun onClear() {}
                override fun onCall() {}
                override fun onNumberClick(number: Int) {
                    presenter?.onNumberClick(number)
                    // Appends each key to the text shown, so "12" followed by 3 becomes "123". The
                    // presenter is told about the key before the display updates.
                    dialedNumber = StringBuffer(dialedNumber).append(number).toString()
                    binding.nameText.text = dialedNumber
                    binding.emailText.visibility = View.GONE
                }

                override fun onSignClick(sign: String) {
                    presenter?.onSignClick(sign)
                    dialedNumber = StringBuffer(dialedNumber).append(sign).toString()
                    binding.nameText.text = dialedNumber
                    binding.emailText.visibility = View.GONE
                }
            }, false)
        }
        // The recording row is made visible only when the cached user info allows recording;
        // otherwise it keeps its layout default.
        if (PingMeApplication.instance.cacheDaoManager.getUserInfo().canRecord) {
            binding.infoLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Starts the foreground call service only if it is not already running and RECORD_AUDIO has
     * been granted. A message with a line break is split: "A\nB" puts A in nameText and B in
     * emailText, and three or more parts leave both views unchanged.
     */
    override fun showMessage(message: String) {
        if (!ServiceUtils.isRunning(this, AppInCallForegroundService::class.java)) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                presenter?.startForegroundCallService(mCallNumberLabel)
            }
        }
        if (message.contains("\n")) {
            val msg = message.split("\n")
            if (msg.size == 1) {
                displayText = SpannableString(msg[0])
                binding.nameText.text = displayText
            } else if (msg.size == 2) {
                displayText = SpannableString(msg[0])
                binding.nameText.text = displayText
                binding.emailText.text = SpannableString(msg[1])
            }
        } else {
            displayText = SpannableString(message)
            binding.nameText.text = displayText
        }
    }

    /**
     * Closes the screen when FormatUtils.isNull accepts the key or the key equals this call's id.
     * finish then ends the call through the presenter.
     */
    override fun showKey(key: String) {
        if (FormatUtils.isNull(key) || key == mCallId) {
            Logger.log("AppInCall goBack !!!")
            finish()
        }
    }

    /**
     * Receiving a time enables the recording control.
     */
    override fun showTime(time: String) {
        binding.countText.text = time
        binding.infoText.isEnabled = true
    }



}
