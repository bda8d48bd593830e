/*
 * Runs a screen that collects a phone number or email address, asks VerificationPresenter3 for a
 * verification code and hands the returned verify id to ValidateActivity. onPostCreated prepares
 * the views, onResume asks the presenter to load country info, and showCountryInfo triggers the
 * pre-verify call whose result shows or hides the SMS and voice buttons. A send button calls
 * requestVerifyCode; the presenter answers through showVerifyRequest or showVerifyEmail, which
 * start a countdown, open ValidateActivity and store a "verifyid&target&pin" tag on that button.
 * The tag is shared state between the click handlers, the text watcher and showCountdown: it lets
 * a repeat click reuse the id and is cleared when the countdown reaches zero. A successful
 * ValidateActivity result sets verified, and onBackPressed then posts the matching event.
 */
package com.normerio.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import app.binding.RegisterBinding
import app.binding.ToolbarSearchBinding
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.RegexUtils
import com.coorchice.library.SuperTextView
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseMvpActivity
import com.normerio.been.CountryInfo
import com.normerio.been.PreRequestToVerifyVO
import com.normerio.been.RequestToVerifyVO
import com.normerio.greendao.manager.UserSettingsPrefs
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.presenter.VerificationPresenter3
import com.normerio.ui.adapter.RippleAdjuster
import com.normerio.utils.AppUtils
import com.normerio.utils.DeepLinkHelper
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.utils.MethodListHelper
import com.normerio.utils.ResUtils
import com.normerio.widget.SimpleTextWatcher
import com.normerio.widget.customDialogBuilder.CommonDialogBuilder
import contract3.RequestVerifyView
import event.RegisterEvent
import event.SetAccountEvent
import org.greenrobot.eventbus.EventBus

class RegisterActivity : BaseMvpActivity<VerificationPresenter3, RegisterBinding>(), RequestVerifyView {
    /**
     * Read once when the activity is constructed; onBackPressed uses it to choose between posting
     * RegisterEvent and SetAccountEvent.
     */
    private val isPrimaryFlow = PingMeApplication.getInstance().userSessionManager.isPrimaryFlag

    // Title bar binding
    private lateinit var mToolbarMainTitleBar: ToolbarSearchBinding
    /**
     * Filled from the "-CODE-" extra in onBundleReady, with -1 when absent; onBackPressed opens
     * InviteCodeActivity only when it equals 234177.
     */
    private var requestCode: Int = -1
    /**
     * Set to true only in onActivityResult after a successful verification; onBackPressed posts an
     * event only when it is true.
     */
    private var verified = false

    // Verification type passed on to ValidateActivity
    private var verifyType: Int = 0

    companion object {

        /**
         * Parity picks the argument passed to UpdateNumAndSetAccActivity.start: an even mode
         * passes 0 and an odd mode passes 1. The from and code parameters are not used, and
         * RegisterActivity itself is not launched.
         */
        fun startForMode(activity: BaseActivity, from: String, mode: Int, code: Int = -1) {
            if (mode % 2 == 0) {
                UpdateNumAndSetAccActivity.start(activity, 0)
            } else {
                UpdateNumAndSetAccActivity.start(activity, 1)
            }
        }

        /**
         * Delegates to startFull with code -1, so onBundleReady later stores -1 as requestCode.
         */
        fun startWithPhoneSetup(activity: BaseActivity, from: String, forUpdate: Boolean, needSetPhone: Boolean) {
            startFull(activity, from, forUpdate, needSetPhone, -1)
        }

        fun launch(activity: BaseActivity, from: String, mode: Int) = startForMode(activity, from, mode)
        /**
         * Launch the register screen
         */
        fun start(activity: Activity, from: String) {
            startForUpdate(activity, from, false)
        }

        /**
         * Launch the register screen
         * @param forUpdate true when an existing phone number is being updated
         */
        fun startForUpdate(activity: Activity, from: String, forUpdate: Boolean) {
            val starter = Intent(activity, RegisterActivity::class.java)
            val bundle = Bundle()
            bundle.putString("-FROM-", from)
            bundle.putBoolean("-UPDATE_PHONE-", forUpdate)
            starter.putExtras(bundle)
            activity.startActivityForResult(starter, 254)
        }

        /**
         * Puts all four extras read by this activity, and uses the same request code 254 as
         * startForUpdate.
         */
        fun startFull(
            activity: BaseActivity,
            from: String,
            forUpdate: Boolean,
            needSetPhone: Boolean,
            code: Int,
        ) {
            val starter = Intent(activity, RegisterActivity::class.java)
            val bundle = Bundle()
            bundle.putString("-FROM-", from)
            bundle.putBoolean("-UPDATE_PHONE-", forUpdate)
            bundle.putBoolean("-NEED_SET_PHONE-", needSetPhone)
            bundle.putInt("-CODE-", code)
            starter.putExtras(bundle)
            activity.startActivityForResult(starter, 254)
        }
        /**
         * Passes isRegister as the "-UPDATE_PHONE-" value and showCloseButton as the
         * "-NEED_SET_PHONE-" value, with code -1.
         */
        fun start(activity: BaseActivity, from: String, isRegister: Boolean, showCloseButton: Boolean) =
            startFull(activity, from, isRegister, showCloseButton, -1)
    }

    override fun createBinding(inflater: LayoutInflater) = RegisterBinding.inflate(inflater)

    /**
     * The "-UPDATE_PHONE-" flag from the launch extras, false when missing, is fixed into the
     * presenter at creation, and the view is attached before the presenter is returned.
     */
    override fun createPresenter(): VerificationPresenter3 {
        val verifyPresenter = VerificationPresenter3(
            this, requiredExtras.getBoolean("-UPDATE_PHONE-", false)
        ).apply { attachView(this@RegisterActivity) }
        return verifyPresenter
    }

    /**
     * Set to active status shader
     */
    private fun setActiveShader(textView: SuperTextView) {
        val rh = ResUtils.helper
        textView.setShaderStartColor(rh.getColorById(R.color.h))
        textView.setShaderEndColor(rh.getColorById(R.color.g))
    }

    /**
     * Set to inactive status shader
     */
    private fun setInactiveShader(textView: SuperTextView) {
        val rh = ResUtils.helper
        textView.setShaderStartColor(rh.getColorById(R.color.l))
        textView.setShaderEndColor(rh.getColorById(R.color.k))
    }

    /**
     * Set input box mode
     * @param mode Mode
     */
    private fun setInputMode(mode: Int) {
        // Only the parity of mode matters. For example, 0, 4, 10 and 100 give the numeric phone
        // input, while 11 and 101 give the email input type and the email layout.
        LogUtils.d(mode)
        val methodTV = binding.methodSelector.findViewById<SuperTextView>(R.id.J0)
        val rh = ResUtils.helper
        if (mode % 2 == 0) {
            methodTV.text = rh.getStringById(R.string.F5)
            binding.phoneInput.hint = rh.getStringById(R.string.tb)
            binding.phoneInput.inputType = InputType.TYPE_CLASS_NUMBER
            binding.phoneLayout.visibility = View.VISIBLE
            binding.phoneExtra.visibility = View.VISIBLE
            binding.emailLayout.visibility = View.GONE
        } else {
            methodTV.text = rh.getStringById(R.string.x1)
            binding.phoneInput.hint = rh.getStringById(R.string.K1)
            binding.phoneInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            binding.phoneLayout.visibility = View.GONE
            binding.phoneExtra.visibility = View.GONE
            binding.emailLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Request a verification code
     * @param method Verification method, 1, SMS verification; 2, voice verification; 3, email verification
     */
    private fun requestVerifyCode(method: Int) {
        // The same phoneInput field holds either the phone number or the email, depending on the
        // current input mode.
        val telnum = binding.phoneInput.text.toString()
        // The click handlers already reject empty input, so this guard only matters for other
        // callers. The method value (1 SMS, 2 voice, 3 email) also keys the countdown that
        // showCountdown later reports.
        if (FormatUtils.helper.isEmptyText(telnum)) {
            return
        }
        presenter?.requestVerificationCode(telnum, method)
    }

    /**
     * Bind click listeners
     */
    override fun bindBackButton() {
        super.bindBackButton()
        // Finishes with result 265 directly, so unlike onBackPressed it neither cancels the
        // countdowns, resets isRegistering nor posts any event.
        titleBar?.setOnClickListener {
            setResult(265)
            finish()
        }
        // Bind method selection
        binding.methodSelector.findViewById<SuperTextView>(R.id.J0).setOnClickListener { MethodListHelper.instance.toggle(binding.methodList) }
        // Country selection
        binding.countryPicker.findViewById<SuperTextView>(R.id.J0).setOnClickListener {
            SelectCountryActivity.start(this,
                ResUtils.helper.getStringById(R.string.qc))
        }
        // Phone number received text verification code
        binding.next.setOnClickListener {
            // The verifyType chosen here is read later by showVerifyRequest when it opens
            // ValidateActivity, so it must be set before the request is sent.
            verifyType = if (PingMeApplication.getInstance().userSessionManager.isPhoneRegistration) 10 else 100
            val telnum = binding.phoneInput.text.toString().trim()
            if (telnum.isEmpty()) {
                AppUtils.showToast(R.string.tb)
                return@setOnClickListener
            }
            // A string tag exists only while a code sent earlier is still counting down;
            // showCountdown clears it to null when the countdown reaches zero.
            if (it.tag != null && it.tag is String) {
                val tag = it.tag as String
                val spl = tag.split("&")
                val verifyId = spl[0]
                val verifyTel = spl[1]
                val pinCode = spl[2]
                // The tag stores the phone with its country code prefix. For example, with a
                // country code of "44" and input "7000", the tag "v&447000&7000" matches, so the
                // stored verify id is reused and no new code is requested.
                if (verifyTel == (presenter?.getCountryCode() + telnum)) {
                    // Compare whether phone numbers are equal, if equal, jump directly to verification page; if not equal, re-send SMS verification code
                    ValidateActivity.launcher.start(verifyType, this, verifyId, verifyTel, pinCode)
                } else {
                    requestVerifyCode(1)
                }
            } else {
                requestVerifyCode(1)
            }
        }
        // Phone number received voice verification code
        binding.nextVoice.setOnClickListener {
            verifyType = if (PingMeApplication.getInstance().userSessionManager.isPhoneRegistration) 10 else 100
            val telnum = binding.phoneInput.text.toString().trim()
            if (telnum.isEmpty()) {
                AppUtils.showToast(R.string.tb)
                return@setOnClickListener
            }
            if (it.tag != null && it.tag is String) {
                val tag = it.tag as String
                val spl = tag.split("&")
                val verifyId = spl[0]
                val verifyTel = spl[1]
                val pinCode = spl[2]
                if (verifyTel == (presenter?.getCountryCode() + telnum)) {
                    // Compare whether phone numbers are equal, if equal, jump directly to verification page; if not equal, re-send voice verification code
                    ValidateActivity.launcher.start(verifyType, this, verifyId, verifyTel, pinCode)
                } else {
                    requestVerifyCode(2)
                }
            } else {
                requestVerifyCode(2)
            }
        }
        // Email verification code
        binding.nextEmail.setOnClickListener {
            // Email uses verifyType 11 or 101; these odd values make setInputMode choose email
            // mode if they are passed to applyState.
            verifyType = if (PingMeApplication.getInstance().userSessionManager.isEmailRegistration) 11 else 101
            val email = binding.phoneInput.text.toString().trim()
            // An email that fails RegexUtils.isEmail shows a toast and sends no request.
            if (!RegexUtils.isEmail(email)) {
                AppUtils.showToast(R.string.ob)
                return@setOnClickListener
            }
            if (it.tag !== null && it.tag is String) {
                val tag = it.tag as String
                val spl = tag.split("&")
                if (spl.size > 2 && spl[1] == email) {
                    val verifyId = spl[0]
                    val pinCode = ""
                    ValidateActivity.launcher.start(verifyType, this, verifyId, email, pinCode)
                } else {
                    requestVerifyCode(3)
                }
            } else {
                requestVerifyCode(3)
            }
        }
        // Keeps each button's highlight in step with the input. A button is shown active only when
        // its tag's second field matches the current text, with the country code prepended for the
        // phone buttons. A button with no tag keeps its current shader.
        binding.phoneInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                val tag = binding.next.tag
                if (tag != null && binding.next.tag is String) {
                    val tagVal = binding.next.tag as String
                    val spl = tagVal.split("&")
                    // For example, with tag "v&447000&7000" and country code "44", typing "7000"
                    // makes the button active and "7001" makes it inactive.
                    if (spl.size <= 1 || spl[1] != presenter?.getCountryCode() + s.toString().trim()) {
                        setInactiveShader(binding.next)
                    } else {
                        setActiveShader(binding.next)
                    }
                }
                val voiceTag = binding.nextVoice.tag
                if (voiceTag != null && binding.nextVoice.tag is String) {
                    val tagVal = binding.nextVoice.tag as String
                    val spl = tagVal.split("&")
                    if (spl.size <= 1 || spl[1] != presenter?.getCountryCode() + s.toString().trim()) {
                        setInactiveShader(binding.nextVoice)
                    } else {
                        setActiveShader(binding.nextVoice)
                    }
                }
                val emailTag = binding.nextEmail.tag
                if (emailTag != null && binding.nextEmail.tag is String) {
                    val tagVal = binding.nextEmail.tag as String
                    val spl = tagVal.split("&")
                    if (spl.size <= 1 || spl[1] != s.toString().trim()) {
                        setInactiveShader(binding.nextEmail)
                    } else {
                        setActiveShader(binding.nextEmail)
                    }
                }
            }
        })
        // The phone tab and the email tab flip their isShowState flags as a pair, so exactly one
        // of them is marked as shown after either click.
        binding.phoneTab.setOnClickListener {
            setInputMode(10)
            binding.phoneLayout.visibility = View.VISIBLE
            if (!binding.phoneTab.isShowState) {
                binding.phoneTab.isShowState = true
                binding.emailTab.isShowState = false
            }
            binding.methodList.visibility = View.GONE
            binding.wvSlidingBar.visibility = View.GONE
            // Loading an empty URL clears whatever page showVerifyError put into the hidden web
            // view.
            binding.wvSlidingBar.loadUrl("")
        }
        binding.emailTab.setOnClickListener {
            setInputMode(11)
            binding.phoneLayout.visibility = View.GONE
            if (!binding.emailTab.isShowState) {
                binding.emailTab.isShowState = true
                binding.phoneTab.isShowState = false
            }
            binding.methodList.visibility = View.GONE
            binding.wvSlidingBar.visibility = View.GONE
            binding.wvSlidingBar.loadUrl("")
        }
    }

    override fun onBackPressed() {
        // Cleanup runs on every back press, so all three countdowns (SMS 1, voice 2, email 3) stop
        // even when no code was requested.
        UserSettingsPrefs.instance.isRegistering = false
        presenter?.cancelCountdown(1)
        presenter?.cancelCountdown(2)
        presenter?.cancelCountdown(3)
        LogUtils.d(presenter?.countdownSeconds, verified)
        // The else belongs to the inner if. When verified is false, nothing is posted; otherwise
        // the non-primary flow posts RegisterEvent and the primary flow posts SetAccountEvent.
        if (verified) if (!isPrimaryFlow) {
            EventBus.getDefault().post(RegisterEvent(verified))
        } else {
            EventBus.getDefault().post(SetAccountEvent(verified))
            if (requestCode == 234177) {
                InviteCodeActivity.start(this, true)
            }
        }
        // Result 259 is set on every back press, including the one triggered by onActivityResult
        // after a successful verification.
        setResult(259)
        super.onBackPressed()
    }

    override fun onResumeRefresh() {
        super.onResumeRefresh()
        // A missing "-STATE-" extra yields 4, which matches no branch in applyState. Only the
        // input clearing and setInputMode's phone mode then apply.
        verifyType = requiredExtras.getInt("-STATE-", 4)
        applyState(verifyType)
    }

    /**
     * Set page display based on verification type
     * @param type Verification type
     */
    fun applyState(type: Int) {
        LogUtils.d(type)
        binding.phoneInput.setText("")
        setInputMode(type)
        val rh = ResUtils.helper
        when (type) {
            0 -> {
                // mToolbarMainTitleBar is lateinit and is assigned in onPostCreated, so calling
                // with type 0 before that throws.
                mToolbarMainTitleBar.rightAction.text = rh.getStringById(R.string.v6)
                binding.tipText.visibility = View.GONE
                binding.titleHint.visibility = View.VISIBLE
                binding.phoneLayout.visibility = View.VISIBLE
                binding.phoneExtra.visibility = View.VISIBLE
                binding.emailLayout.visibility = View.GONE
            }
            10 -> {
                binding.tipText.text = rh.getStringById(R.string.n7)
                binding.tipText.visibility = View.VISIBLE
                binding.titleHint.visibility = View.GONE
                binding.phoneLayout.visibility = View.VISIBLE
                binding.phoneExtra.visibility = View.VISIBLE
                binding.emailLayout.visibility = View.GONE
            }
            11 -> {
                binding.tipText.text = rh.getStringById(R.string.m7)
                binding.tipText.visibility = View.VISIBLE
                binding.titleHint.visibility = View.GONE
                binding.phoneLayout.visibility = View.GONE
                binding.phoneExtra.visibility = View.GONE
                binding.emailLayout.visibility = View.VISIBLE
            }
            100 -> {
                binding.tipText.text = rh.getStringById(R.string.b9)
                binding.tipText.visibility = View.VISIBLE
                // Types 100 and 101 hide the method selector, and no branch here makes it visible
                // again.
                binding.methodSelector.visibility = View.GONE
                binding.phoneLayout.visibility = View.VISIBLE
                binding.phoneExtra.visibility = View.VISIBLE
                binding.emailLayout.visibility = View.GONE
            }
            101 -> {
                binding.tipText.text = rh.getStringById(R.string.Y8)
                binding.tipText.visibility = View.VISIBLE
                binding.methodSelector.visibility = View.GONE
                binding.phoneLayout.visibility = View.GONE
                binding.phoneExtra.visibility = View.GONE
                binding.emailLayout.visibility = View.VISIBLE
            }
        }
    }

    override fun onPostCreated() {
        // The "-FROM-" extra supplies the title text.
        titleBar?.text = requiredExtras.getString("-FROM-")
        mToolbarMainTitleBar = binding.toolbarMainTitleBar
        mToolbarMainTitleBar.rightAction.visibility = View.VISIBLE
        val rh = ResUtils.helper
        // Country picker
        binding.countryPicker.findViewById<SuperTextView>(R.id.J0).addAdjuster(RippleAdjuster(rh.getColorById(R.color.u)))
        // Method selection
        binding.methodSelector.findViewById<SuperTextView>(R.id.J0).addAdjuster(RippleAdjuster(rh.getColorById(R.color.u)))
        // Phone ripple
        binding.phoneTab.addAdjuster(RippleAdjuster(rh.getColorById(R.color.u)))
        // Email ripple
        binding.emailTab.addAdjuster(RippleAdjuster(rh.getColorById(R.color.u)))
        // Text received button
        binding.next.addAdjuster(RippleAdjuster(rh.getColorById(R.color.u)))
        // Voice received button
        binding.nextVoice.addAdjuster(RippleAdjuster(rh.getColorById(R.color.u)))
        // Show the set phone number button only when requested by the caller
        binding.setPhoneButton.visibility = if (requiredExtras.getBoolean("-NEED_SET_PHONE-", false)
        ) View.VISIBLE else View.GONE
        // The web view set up here is the one showVerifyError reveals and loads.
        DeepLinkHelper.instance.setupWebView(binding.wvSlidingBar, this)
    }

    @SuppressLint("SetTextI18n")
    override fun showCountryInfo(result: CountryInfo) {
        // For example, a country named X with trimTelCode "44" is shown as "X (+44)". The same
        // trimmed code is then sent to the pre-verify request.
        binding.countryPicker.findViewById<SuperTextView>(R.id.J0).text = result.name + " (+" + result.trimTelCode + ")"
        presenter?.preRequestToVerify(result.trimTelCode)
    }

    /**
     * Type uses the same numbering as the verification method. A positive value updates the
     * countdown label; zero or less drops the button's tag so the next click requests a new code.
     */
    override fun showCountdown(type: Int, countdown: Long) {
        when (type) {
            1 -> if (countdown > 0) {
                if (binding.smsCountdown.visibility == View.GONE) {
                    binding.smsCountdown.visibility = View.VISIBLE
                }
                binding.smsCountdown.text = countdown.toString()
            } else {
                setInactiveShader(binding.next)
                binding.next.tag = null
                binding.smsCountdown.visibility = View.GONE
            }
            2 -> if (countdown > 0) {
                if (binding.voiceCountdown.visibility == View.GONE) {
                    binding.voiceCountdown.visibility = View.VISIBLE
                }
                binding.voiceCountdown.text = countdown.toString()
            } else {
                setInactiveShader(binding.nextVoice)
                binding.nextVoice.tag = null
                binding.voiceCountdown.visibility = View.GONE
            }
            3 -> if (countdown > 0) {
                if (binding.emailCountdown.visibility == View.GONE) {
                    binding.emailCountdown.visibility = View.VISIBLE
                }
                binding.emailCountdown.text = countdown.toString()
            } else {
                setInactiveShader(binding.nextEmail)
                binding.nextEmail.tag = null
                binding.emailCountdown.visibility = View.GONE
            }
        }
    }

    override fun showVerifyRequest(result: RequestToVerifyVO, phone: String, method: Int) {
        // The countdown starts before ValidateActivity opens, so it keeps running while the user
        // enters the code.
        presenter?.startCountdown(method)
        // The pin field stored in the tag is the raw phone input, while phone is the value
        // returned with the request. The click handlers compare phone against the country code
        // plus the current input.
        val pinCode = binding.phoneInput.text.toString().trim()
        ValidateActivity.launcher.start(verifyType, this, result.verifyid, phone, pinCode)
        val tag = result.verifyid + "&" + phone + "&" + pinCode
        // Only methods 1 and 2 get a tag here; email tags are set in showVerifyEmail.
        when (method) {
            1 -> {
                binding.next.tag = tag
                setActiveShader(binding.next)
            }
            2 -> {
                binding.nextVoice.tag = tag
                setActiveShader(binding.nextVoice)
            }
        }
    }

    override fun showVerifyEmail(result: RequestToVerifyVO, email: String) {
        presenter?.startCountdown(3)
        ValidateActivity.launcher.start(verifyType, this, result.verifyid, email, "")
        // The email tag has an empty third part so that it splits into three fields, which the
        // email click handler requires.
        val tag = result.verifyid + "&" + email + "&"
        binding.nextEmail.tag = tag
        setActiveShader(binding.nextEmail)
    }

    /**
     * Both buttons follow the pre-verify flags, so a country that supports neither leaves only
     * email verification available.
     */
    override fun showPreVerify(result: PreRequestToVerifyVO) {
        if (result.sms) {
            binding.next.visibility = View.VISIBLE
        } else {
            binding.next.visibility = View.GONE
        }
        if (result.voiceCall) {
            binding.nextVoice.visibility = View.VISIBLE
        } else {
            binding.nextVoice.visibility = View.GONE
        }
    }

    override fun showVerifyError(result: RequestToVerifyVO, errorMsg: String) {
        // The error dialog appears only when the web view was already showing. The first error
        // just reveals the web view and loads result.url.
        if (binding.wvSlidingBar.visibility == View.VISIBLE) {
            CommonDialogBuilder(this).setMessage(errorMsg)
                .setConfirmButton { dialog, which -> dialog.dismiss() }
                .buildDialog().show()
        }
        binding.wvSlidingBar.visibility = View.VISIBLE
        binding.wvSlidingBar.loadUrl(result.url)
    }

    override fun requiresBundle(): Boolean {
        // Always returns true.
        return true
    }

    override fun onBundleReady(bundle: Bundle) {
        super.onBundleReady(bundle)
        // The "-CODE-" extra defaults to -1 here, which is what startForUpdate-based launches
        // produce because they never put it.
        requestCode = bundle.getInt("-CODE-", -1)
    }

    override fun onResume() {
        super.onResume()
        // Country info is reloaded on every resume, which in turn can update the country label and
        // the SMS and voice button visibility.
        presenter?.loadCountryInfo()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The parameter requestCode shadows the field of the same name; only request code 254 with
        // result 256 is handled.
        when (requestCode) {
            254 -> if (resultCode == 256) {
                LogUtils.d("\u9a8c\u8bc1\u4fe1\u606f\u8fd4\u56de\uff0c\u68c0\u67e5\u662f\u5426\u5df2\u9a8c\u8bc1\u6210\u529f")
                val bundle = data?.extras
                if (bundle != null) {
                    // A missing "Result" extra defaults to 258 and, like any value other than 257,
                    // is only logged as a failure.
                    if (bundle.getInt("Result", 258) == 257) {
                        LogUtils.d("\u9a8c\u8bc1\u6210\u529f")
                        // verified is set before onBackPressed runs so that the back handler posts
                        // the success event.
                        verified = true
                        if (UserSettingsPrefs.instance.isInviteRequired) {
                            InviteCodeActivity.start(this, false)
                        }
                        // InviteCodeActivity is started before this screen finishes, so it opens
                        // on top when isInviteRequired is set.
                        onBackPressed()
                    } else {
                        LogUtils.w("\u9a8c\u8bc1\u5931\u8d25")
                    }
                } else {
                    LogUtils.w("\u9a8c\u8bc1\u5931\u8d25")
                }
            }
        }
    }
}
