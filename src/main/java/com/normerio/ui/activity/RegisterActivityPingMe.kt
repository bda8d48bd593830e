/*
 * Drives a sign-up verification screen in which the user enters a phone number (with a chosen
 * country) or an email address, passes a captcha shown in a WebView, and then asks the
 * VerificationPresenter3 presenter to send a code. The presenter calls back through the
 * RequestVerifyView methods: showConfig loads the captcha page, showPreVerify sets the available
 * delivery methods, showVerifyRequest and showVerifyEmail start a countdown and open
 * ValidateActivity, and showCountdown ticks. Page script in the WebView reports the captcha
 * outcome through the two @JavascriptInterface methods, which enable or disable the submit button.
 * The button's tag holds the last issued request so that a repeat submit with the same number or
 * address reopens validation instead of sending again. A successful validation result sets
 * verified, and onBackPressed then posts an EventBus event.
 */
package com.normerio.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.view.Choreographer
import android.view.LayoutInflater
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.RegexUtils
import com.normerio.R
import com.normerio.base.BaseMvpActivity
import com.normerio.been.ConfigVO
import com.normerio.been.CountryInfo
import com.normerio.been.PreRequestToVerifyVO
import com.normerio.been.RequestToVerifyVO
import com.normerio.greendao.manager.SystemInfoStore
import com.normerio.mvpframework.presenter.VerificationPresenter3
import com.normerio.utils.AppUtils
import com.normerio.utils.KeyboardHeightWatcher
import com.normerio.utils.ResUtils
import com.normerio.widget.SimpleTextWatcher
import com.normerio.widget.customDialogBuilder.CommonDialogBuilder
import com.normerio.widget.customDialogBuilder.CustomDialogBuilder

import contract3.RequestVerifyView

import app.binding.ToolbarSearchBinding
import app.binding.WebViewFormBinding

import event.RegisterEvent
import event.SetAccountEvent

import org.greenrobot.eventbus.EventBus

@SuppressLint("SetTextI18n")
class RegisterActivityPingMe : BaseMvpActivity<VerificationPresenter3, WebViewFormBinding>(),
    RequestVerifyView {
    /**
     * Bound in bindViews and used by switchToMode; touching it before bindViews runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mToolbarMainTitleBar: ToolbarSearchBinding

    /**
     * Submit stays disabled until the captcha page calls loginVerifySuccess or a countdown reaches
     * zero; every edit, tab switch or change of method returns it here.
     */
    private fun disableSubmitButton() {
        mBinding.btnSubmit.isEnabled = false
        mBinding.btnSubmit.setSolid(ResUtils.getColorById(R.color.K))
        mBinding.btnSubmit.setTextColor(ResUtils.getColorById(R.color.h0))
    }

    private fun enableSubmitButton() {
        mBinding.btnSubmit.isEnabled = true
        mBinding.btnSubmit.setSolid(ResUtils.getColorById(R.color.p))
        mBinding.btnSubmit.setTextColor(ResUtils.getColorById(R.color.h0))
    }

    // 0 = phone input, 1 = email input
    var mode: Int = 0
        private set

    /**
     * Only the parity of the argument matters, so switchToMode can pass its wider type codes
     * straight through: 0 and 10 select phone input, while 1, 11 and 101 select email input.
     */
    private fun showInputMode(mode: Int) {
        if (mode % 2 == 0) {
            this.mode = 0
            mBinding.etPhone.hint = ResUtils.getStringById(R.string.A1)
            mBinding.etPhone.inputType = InputType.TYPE_CLASS_NUMBER
            mBinding.phoneInputLayout.visibility = View.VISIBLE
            mBinding.emailInputLayout.visibility = View.GONE
            mBinding.tabPhone.visibility = View.VISIBLE
            mBinding.tabEmail.visibility = View.GONE
        } else {
            this.mode = 1
            mBinding.etEmail.hint = ResUtils.getStringById(R.string.z1)
            mBinding.etEmail.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            mBinding.emailInputLayout.visibility = View.VISIBLE
            mBinding.phoneInputLayout.visibility = View.GONE
            mBinding.tabPhone.visibility = View.GONE
            mBinding.tabEmail.visibility = View.VISIBLE
        }
    }

    /**
     * The method code is 1 for SMS, 2 for voice and 3 for email, matching the submit handler; the
     * same codes are cancelled in resetCountdowns.
     */
    private fun sendVerifyCode(method: Int) {
        val phone =
            if (mode == 0) mBinding.etPhone.text.toString() else mBinding.etEmail.text.toString()
        presenter?.requestVerificationCode(phone, method)
    }


    /**
     * Cancels the countdowns for all three method codes, because the method that started the
     * running countdown is not recorded here.
     */
    private fun resetCountdowns() {
        presenter?.cancelCountdown(1)
        presenter?.cancelCountdown(2)
        presenter?.cancelCountdown(3)
    }

    /**
     * Reads the launch extras: "-UPDATEPHONE-" goes to the presenter and "-CODE-" is kept in
     * requestCode for onBackPressed (default -1).
     */
    override fun createPresenter(): VerificationPresenter3 {
        val extras = requiredExtras
        val subPresenter = VerificationPresenter3(this, extras.getBoolean("-UPDATEPHONE-", false))
        subPresenter.attachView(this)
        requestCode = extras.getInt("-CODE-", -1)
        return subPresenter
    }

    /**
     * Holds the "-CODE-" launch extra; onActivityResult declares a parameter with the same name,
     * so that method never sees this field.
     */
    private var requestCode = -1

    /**
     * Hides each delivery method the server does not offer and unchecks it, so a hidden button
     * can't remain the selected one.
     */
    override fun showPreVerify(vo: PreRequestToVerifyVO) {
        if (!vo.sms) {
            mBinding.rbSms.isChecked = false
            mBinding.rbSms.visibility = View.GONE
            mBinding.smsDivider.visibility = View.GONE
        } else {
            mBinding.rbSms.visibility = View.VISIBLE
            mBinding.smsDivider.visibility = View.VISIBLE
        }

        if (!vo.voiceCall) {
            mBinding.rbVoice.isChecked = false
            mBinding.rbVoice.visibility = View.GONE
            mBinding.voiceDivider.visibility = View.GONE
        } else {
            mBinding.rbVoice.visibility = View.VISIBLE
            mBinding.voiceDivider.visibility = View.VISIBLE
        }


        // SMS is preferred when both are offered and voice is the fallback; if neither is offered
        // nothing is checked, and the phone submit branch then sends nothing.
        if (vo.sms)
            mBinding.rbSms.isChecked = true
        else if (vo.voiceCall)
            mBinding.rbVoice.isChecked = true
    }

    /**
     * Set only in onActivityResult after a successful validation; read in onBackPressed to decide
     * whether an event is posted.
     */
    private var verified = false

    override fun createBinding(inflater: LayoutInflater): WebViewFormBinding {
        return WebViewFormBinding.inflate(inflater)
    }


    /**
     * Builds the captcha URL from the config's aliCaptchaUrl and the current input, then shows the
     * captcha area.
     */
    override fun showConfig(vo: ConfigVO) {
        LogUtils.i(vo)
        val langTag = SystemInfoStore.get().LANGUAGECODE
        var countryCode = "US"
        // The two Chinese language tags map to "CN", and every other tag maps to "US".
        if ("zh_cn" == langTag || "zh_tw" == langTag)
            countryCode = "CN"
        // The phone sent to the captcha is the country's trimTelCode joined to the typed digits,
        // e.g. "1" + "5551234" gives phone=15551234; only the email branch runs Uri.encode.
        if (mode == 0&&mBinding.tvCountry.tag!=null&&!TextUtils.isEmpty(mBinding.etPhone.text.toString())) {
            val countryInfo = mBinding.tvCountry.tag as CountryInfo
            val phone=countryInfo.trimTelCode + mBinding.etPhone.text
            val url =
                "${vo.aliCaptchaUrl}?languageCode=${langTag}&clientTag=1&phone=${phone}&countryCode=${countryCode}"
            LogUtils.d(url)
            mBinding.webView.loadUrl(url)
            mBinding.captchaLayout.visibility=View.VISIBLE
        } else if (mode == 1&&!TextUtils.isEmpty(mBinding.etEmail.text.toString())) {
            val email = mBinding.etEmail.text.toString()
            val url =
                "${vo.aliCaptchaUrl}?languageCode=${langTag}&clientTag=1&email=${Uri.encode(email)}&countryCode=${countryCode}"
            LogUtils.d(url)
            mBinding.webView.loadUrl(url)
            mBinding.captchaLayout.visibility=View.VISIBLE
        } else {
            this.showLoading()
        }
    }

    /**
     * Gives the presenter a chance to refresh each time the base class reports a resume refresh.
     */
    override fun onResumeRefresh() {
        super.onResumeRefresh()
        presenter?.onViewAttached()
    }

    /**
     * Hides the countdown, stops the timers and drops the remembered request, so the next submit
     * sends a new code.
     */
    fun resetVerifyState() {
        mBinding.tvCountdown.visibility=View.GONE
        resetCountdowns()
        mBinding.btnSubmit.tag = null
    }

    /**
     * The CountryInfo is stored in the view tag because showConfig reads trimTelCode from it to
     * build the captcha URL.
     */
    override fun showCountryInfo(country: CountryInfo) {
        mBinding.tvCountry.text = "${country.name} (+${country.trimTelCode})"
        mBinding.tvCountry.tag = country
        resetVerifyState()
        // A change of country invalidates any earlier request, so available methods are fetched
        // again for the new dialling code and the captcha reloads if a number is already typed.
        presenter?.preRequestToVerify(country.trimTelCode)
        disableSubmitButton()
        if (!TextUtils.isEmpty(mBinding.etPhone.text.toString()))
            presenter?.loadConfig()
    }

    /**
     * Called after a phone code request succeeds: it starts that method's countdown and opens
     * ValidateActivity at once.
     */
    override fun showVerifyRequest(vo: RequestToVerifyVO, phone: String, method: Int) {
        mBinding.tvCountdown.visibility= View.VISIBLE
        presenter?.startCountdown(method)
        val countryPhoneCode = mBinding.etPhone.text.toString()
        // The last two flags come from the presenter's getCountdownSeconds(): true when it is
        // below 10, and true when it equals exactly 1000.
        ValidateActivity.launcher.launchForLogin(
            this, vo.verifyid,
            phone,
            countryPhoneCode,
            presenter?.getCountdownSeconds()!! < 10,
            presenter?.getCountdownSeconds() == 1000
        )
        // Remembered so a later submit with the same number reopens the validation screen
        mBinding.btnSubmit.tag = "${vo.verifyid}&${phone}&${countryPhoneCode}"
    }

    /**
     * Tells the base class this screen needs launch extras, which requiredExtras then supplies.
     */
    override fun requiresBundle() :Boolean{
        return true
    }
    
    /**
     * The captcha is shown again and reloaded from the URL in the error object; the dialog appears
     * only when the WebView itself is visible.
     */
    override fun showVerifyError(vo: RequestToVerifyVO, errMsg: String) {
        mBinding.captchaLayout.visibility = View.VISIBLE
        if (mBinding.webView.visibility == View.VISIBLE) {
            CommonDialogBuilder(this)
                .setMessage(errMsg)
                .setConfirmButton { dialog, _ -> dialog.dismiss() }
                .buildDialog()
                .show()
        }
        LogUtils.d(mBinding.webView.url)
        mBinding.webView.loadUrl(vo.url)
    }


    /**
     * Passes the type to the presenter through setCountdownSeconds, which is the same value the
     * getCountdownSeconds checks elsewhere test against 10 and 1000, and clears the phone field.
     */
    fun switchToMode(type: Int) {

        presenter?.setCountdownSeconds(type)
        mBinding.etPhone.setText("")

        // Types below 10 show both tabs. Types 10 to 999 hide the tab row, with 101 also taking
        // its own title. Anything from 1000 up keeps the current input mode and only changes the
        // title and tip.
        if (type < 10) {
            mToolbarMainTitleBar.tvTitle.text = ResUtils.getStringById(R.string.v6)
            mBinding.tvTip.text = ResUtils.getStringById(R.string.Ya)
            mBinding.tabLayout.visibility = View.VISIBLE
            showInputMode(type)
            mBinding.tabPhone.visibility = View.VISIBLE
            mBinding.tabEmail.visibility = View.VISIBLE
        } else if (10 <= type && type < 1000) {
            mToolbarMainTitleBar.tvTitle.text =
                ResUtils.getStringById(R.string.n7)
            mBinding.tvTip.text = ResUtils.getStringById(R.string.Ya)
            mBinding.tabLayout.visibility = View.GONE
            showInputMode(type)
            if (type == 101) {
                mBinding.tabLayout.visibility = View.GONE
                mToolbarMainTitleBar.tvTitle.text =
                    ResUtils.getStringById(R.string.jd)
            }
        } else {
            mToolbarMainTitleBar.tvTitle.text = ResUtils.getStringById(R.string.Qa)
            mBinding.tvTip.text = ResUtils.getStringById(R.string.Ya)
            mBinding.tabLayout.visibility = View.GONE

        }

        if (!TextUtils.isEmpty(mBinding.etPhone.text.toString()))
            presenter?.loadConfig()
    }

    /**
     * A positive value is shown as, for example, "(42s)"; at zero or below the request is
     * forgotten and submit is enabled so the user can ask for a new code.
     */
    override fun showCountdown(method: Int, seconds: Long) {
        if (seconds > 0) {
            mBinding.tvCountdown.text = "(${seconds}s)"
        } else {
            resetVerifyState()
            enableSubmitButton()
        }
    }


    /**
     * After the dialog, the captcha is reloaded so the user can retry with a fresh challenge.
     */
    override fun showError(error: Throwable) {
        CustomDialogBuilder(this)
            .setIcon(ResUtils.getDefaultIcon())
            .setContent(error.message)
            .setPositiveListener { dialog, _ ->
                dialog.dismiss()
            }.create().show()
        mBinding.webView.reload()
    }


    /**
     * The title bar text comes from the "-FROM-" launch extra.
     */
    override fun onPostCreated() {
        titleBar?.text = requiredExtras.getString("-FROM-")
    }

    // Called by the captcha page
    @JavascriptInterface
    fun loginVerifyFail(msg: String) {
        LogUtils.i(msg)
        // Bridge methods are invoked on a WebView thread rather than the main thread, so view
        // changes are posted to the UI thread.
        runOnUiThread {
            disableSubmitButton()
            // The captcha page reloads three seconds after a failure, giving a new challenge
            // without any user action.
            mBinding.webView.postDelayed({
                mBinding.webView.reload()
            }, 3000)
        }
    }

    // Called by the captcha page
    @JavascriptInterface
    fun loginVerifySuccess(msg: String) {
        // A passed captcha is the usual way the submit button becomes enabled.
        LogUtils.i(msg)
        runOnUiThread {
            enableSubmitButton()
        }
    }

    /**
     * Installs every listener plus the WebView setup; the JavaScript setting is why the lint
     * suppression is needed.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun bindBackButton() {
        super.bindBackButton()
        titleBar?.setOnClickListener { finish() }

        mBinding.etPhone.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                disableSubmitButton()
                // Editing the active field after a request was issued discards that request and
                // its countdown, so submit cannot reopen validation for the old value.
                if (mode == 0&&mBinding.btnSubmit.tag!=null&&mBinding.btnSubmit.tag is String)
                    resetVerifyState()
            }
        })
        mBinding.etEmail.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                disableSubmitButton()
                if (mode == 1&&mBinding.btnSubmit.tag!=null&&mBinding.btnSubmit.tag is String)
                    resetVerifyState()
            }
        })
        // The visual switch and field clearing happen only when the phone tab was not already the
        // selected one; switchToMode runs on every click.
        mBinding.tabPhone.setOnClickListener {
            mode = 0
            if (mBinding.phoneIndicator.visibility == View.GONE) {
                mBinding.phoneIndicator.visibility = View.VISIBLE
                mBinding.emailIndicator.visibility = View.GONE
                mBinding.emailInputLayout.visibility = View.GONE
                mBinding.phoneInputLayout.visibility = View.VISIBLE
                mBinding.etEmail.setText("")
                disableSubmitButton()
                mBinding.captchaLayout.visibility = View.GONE
                resetVerifyState()
            }

            // Below 10 the tabs stay in the visible-tab range (0); otherwise the single-input
            // range is used (10), keeping the screen in the same kind of flow.
            if (presenter?.getCountdownSeconds()!! < 10)
                switchToMode(0)
            else
                switchToMode(10)
        }
        // Mirrors the phone tab: it clears the phone field and uses 1 or 11, both of which are odd
        // and so pick email input.
        mBinding.tabEmail.setOnClickListener {
            mode = 1
            if (mBinding.emailIndicator.visibility == View.GONE) {
                mBinding.emailIndicator.visibility = View.VISIBLE
                mBinding.phoneIndicator.visibility = View.GONE
                mBinding.phoneInputLayout.visibility = View.GONE
                mBinding.emailInputLayout.visibility = View.VISIBLE
                mBinding.etPhone.setText("")
                disableSubmitButton()
                mBinding.captchaLayout.visibility = View.GONE
                resetVerifyState()
            }
            if (presenter?.getCountdownSeconds()!! < 10)
                switchToMode(1)
            else
                switchToMode(11)
        }

        // The chosen country comes back through showCountryInfo once the screen resumes and the
        // presenter reloads country info.
        mBinding.tvCountry.setOnClickListener {
            SelectCountryActivity.goForResult(
                this@RegisterActivityPingMe,
                ResUtils.getStringById(R.string.qc)
            )
        }

        // Changing the delivery method invalidates the passed captcha and any pending request, so
        // the page reloads and submit is disabled again.
        mBinding.rgVerifyType.setOnCheckedChangeListener { _, _ ->
            if (!TextUtils.isEmpty(mBinding.webView.url)) {
                mBinding.webView.reload()
            }
            resetVerifyState()
            disableSubmitButton()
        }
        disableSubmitButton()
        // The submit handler validates the active input, then either reopens validation for the
        // remembered request or asks for a new code.
        mBinding.btnSubmit.setOnClickListener {
            if (mode == 0) {
                if (TextUtils.isEmpty(mBinding.etPhone.text.toString().trim())) {
                    AppUtils.showToast(R.string.tb)
                } else {
                    // The tag has the form "verifyid&phone&localNumber". The request is reused
                    // only if the stored phone equals the presenter's telephone code plus the
                    // digits typed now.
                    if(it.tag !=null&&it.tag is String) {
                        val verifyInfo = it.tag as String
                        val verifyList = verifyInfo.split("&")
                        if (verifyList.size > 2 && verifyList[1] == presenter?.getTelCode() + mBinding.etPhone.text) {

                            ValidateActivity.launcher.launchForLogin(
                                this,
                                verifyList[0],verifyList[1], verifyList[2],
                                presenter?.getCountdownSeconds()!! < 10,
                                presenter?.getCountdownSeconds() == 1000
                            )
                        } else {
                            // The radio button ids choose the method code: e6 sends by SMS (1) and
                            // f6 by voice (2).
                            if (mBinding.rgVerifyType.checkedRadioButtonId == R.id.e6) {
                                LogUtils.d("rb_sms")
                                sendVerifyCode(1)
                            } else if (mBinding.rgVerifyType.checkedRadioButtonId == R.id.f6) {
                                LogUtils.d("rbVoiceMail")
                                sendVerifyCode(2)
                            }
                        }
                    }else{
                        if (mBinding.rgVerifyType.checkedRadioButtonId == R.id.e6) {
                            sendVerifyCode(1)
                        } else if (mBinding.rgVerifyType.checkedRadioButtonId == R.id.f6) {
                            sendVerifyCode(2)
                        }
                    }
                }
            } else {
                val email = mBinding.etEmail.text.toString().trim()
                // Emptiness is checked before the email format.
                if (TextUtils.isEmpty(email)) {
                    AppUtils.showToast(R.string.sb)
                }else if(!RegexUtils.isEmail(email)){
                    AppUtils.showToast(R.string.ob)
                } else {
                    // The email tag "verifyid&email&" splits into three parts with a trailing
                    // empty string, so size > 2 holds; the code is resent when the stored address
                    // differs.
                    if (it.tag != null && it.tag is String) {
                        val verifyList = (it.tag as String).split("&")
                        if (verifyList.size > 2 && verifyList[1] == email)
                            ValidateActivity.launcher.launchForLogin(
                                this,
                                verifyList[0],verifyList[1], "",
                                presenter?.getCountdownSeconds()!! < 10,
                                false
                            )
                        else
                            sendVerifyCode(3)
                    } else {
                        sendVerifyCode(3)
                    }
                }
            }

        }
        // Attached 200 ms after the next frame callback, so the content view has been laid out
        // before the keyboard watcher measures it.
        Choreographer.getInstance().postFrameCallbackDelayed({
            KeyboardHeightWatcher.attachWithListener(findViewById(android.R.id.content), object :
                KeyboardHeightWatcher.KeyboardListener {
                override fun onKeyboardHidden() {
                    LogUtils.d("softHide")
                    // Closing the keyboard is what requests the config and captcha: nothing
                    // happens if both fields are blank, and a malformed email only raises a toast.
                    if(TextUtils.isEmpty(mBinding.etPhone.text.toString().trim())&&TextUtils.isEmpty(mBinding.etEmail.text.toString().trim()))
                        return
                    else if(!TextUtils.isEmpty(mBinding.etEmail.text.toString().trim())&&!RegexUtils.isEmail(mBinding.etEmail.text.toString().trim()))
                        AppUtils.showToast(R.string.ob)
                    else{
                        presenter?.loadConfig()
                    }
                }

                override fun onKeyboardShown() {
                    LogUtils.d("softShow")
                }
            })
        }, 200L)

        // Exposes this activity to page script as the "android" object, through which the captcha
        // calls loginVerifySuccess and loginVerifyFail.
        mBinding.webView.addJavascriptInterface(this, "android")
        mBinding.webView.settings.useWideViewPort = true
        mBinding.webView.settings.loadWithOverviewMode = true
        // No cache is used, so every load or reload fetches a fresh captcha page.
        mBinding.webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        mBinding.webView.settings.loadsImagesAutomatically = true
        mBinding.webView.settings.javaScriptEnabled = true
        mBinding.webView.settings.defaultTextEncodingName = "utf-8"
        mBinding.webView.settings.domStorageEnabled = true
        mBinding.webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        mBinding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                showLoading()
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                if (!ActivityUtils.isActivityAlive(this@RegisterActivityPingMe))
                    dismissLoading()
            }
        }
        mBinding.webView.clearHistory()
    }

    /**
     * The requestCode parameter shadows the field, so only the result code is tested here. The
     * pair 254 and 256 triggers the check, and a "Result" extra of 257 counts as success (its
     * default is 258).
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 254 && resultCode == 256) {
            LogUtils.d("验证信息返回，检查是否已验证成功")
            data?.extras?.let {
                if (it.getInt("Result", 258) == 257) {
                    LogUtils.d("验证成功")
                    verified = true
                    // On success the screen closes through onBackPressed so that the verified
                    // event is posted.
                    onBackPressed()
                } else {
                    LogUtils.w("验证失败")
                }
            } ?: LogUtils.w("验证失败")
        }
    }

    /**
     * Stops all countdowns before leaving, and always sets result 259, whether or not verification
     * happened.
     */
    override fun onBackPressed() {
        resetCountdowns()
        LogUtils.d(presenter?.getCountdownSeconds(), verified)
        if (verified) {
            // A getCountdownSeconds() value below 10 posts RegisterEvent. Otherwise
            // SetAccountEvent is posted, and ProofIdentityActivity also starts when the launch
            // "-CODE-" was 100026.
            if (presenter?.getCountdownSeconds()!! < 10)
                EventBus.getDefault().post(RegisterEvent(verified))
            else{
                EventBus.getDefault().post(SetAccountEvent(verified))
                if(requestCode == 100026) ProofIdentityActivity.start(this)
            }
        }

        setResult(259)
        super.onBackPressed()
    }

    /**
     * Country info is reloaded only in phone mode, and its callback reruns showCountryInfo, which
     * resets any pending request.
     */
    override fun onResume() {
        super.onResume()
        if (mode == 0)
            presenter?.loadCountryInfo()
    }

    /**
     * The email counterpart of showVerifyRequest always uses method code 3, passes an empty local
     * number and passes false for the last flag.
     */
    override fun showVerifyEmail(r: RequestToVerifyVO, email: String) {
        mBinding.tvCountdown.visibility = View.VISIBLE
        presenter?.startCountdown(3)
        ValidateActivity.launcher.launchForLogin(
            this,
            r.verifyid,
            email,
            "",
            presenter?.getCountdownSeconds()!! < 10,
            false
        )
        mBinding.btnSubmit.tag = "${r.verifyid}&${email}&"
    }

    /**
     * With "-NEED_SETPHONE-" set, the screen is locked to phone input and the tab row is hidden;
     * otherwise the phone tab starts selected.
     */
    override fun bindViews() {
        super.bindViews()
        mToolbarMainTitleBar = mBinding.toolbarMainTitleBar
        if (!requiredExtras.getBoolean("-NEED_SETPHONE-", false)) {
            mBinding.phoneIndicator.visibility = View.VISIBLE
            mBinding.emailIndicator.visibility = View.GONE
            mBinding.phoneInputLayout.visibility = View.VISIBLE
            mBinding.emailInputLayout.visibility = View.GONE
            mToolbarMainTitleBar.tvTitle.visibility = View.VISIBLE
        } else {
            mode = 0
            mBinding.emailInputLayout.visibility = View.GONE
            mBinding.phoneInputLayout.visibility = View.VISIBLE
            mBinding.tabLayout.visibility = View.GONE
        }
    }

    companion object
}
