/*
 * Runs a phone-or-email verification screen. The user enters a number or an address, a captcha
 * page in a WebView reports its outcome through a JavaScript bridge, and the submit button asks
 * VerificationPresenter3 for a code and then opens ValidateActivity. The presenter answers through
 * the RequestVerifyView callbacks: country info, pre-verify options, config, verify results and
 * countdown ticks. showStatus stores a status number (100, 101, 1000 or 1001) through
 * setCountdownSeconds, and later branches compare getCountdownSeconds against those numbers and
 * against 10. After a request, switchText's tag holds "verifyid&to&number", so a repeat submit
 * with unchanged input reopens validation, and any edit clears it.
 */
package com.normerio.ui.activity

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.view.Choreographer
import android.view.LayoutInflater
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.RadioGroup
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.RegexUtils
import com.normerio.R
import com.normerio.base.BaseMvpActivity
import com.normerio.been.ConfigVO
import com.normerio.been.CountryInfo
import com.normerio.been.PreRequestToVerifyVO
import com.normerio.been.RequestToVerifyVO
import com.normerio.greendao.manager.SystemInfoStore
import com.normerio.greendao.manager.UserSettingsPrefs
import com.normerio.mvpframework.presenter.VerificationPresenter3
import com.normerio.utils.AppUtils
import com.normerio.utils.DeepLinkHelper
import com.normerio.utils.KeyboardHeightWatcher
import com.normerio.utils.ResUtils as ResHelper
import com.normerio.widget.SimpleTextWatcher
import com.normerio.widget.customDialogBuilder.CommonDialogBuilder
import app.binding.ToolbarSearchBinding
import app.binding.WebViewFormBinding
import contract3.RequestVerifyView
import org.greenrobot.eventbus.EventBus
import event.RegisterEvent
import event.SetAccountEvent

class RegisterActivityPingMeUpdate : BaseMvpActivity<VerificationPresenter3, WebViewFormBinding>(),
    RequestVerifyView {

    /**
     * Read from the "-CODE-" extra in createPresenter, with -1 when absent. onBackPressed acts
     * only on 100026 and 234177.
     */
    private var pageCode = -1
    /**
     * Becomes true only in onActivityResult when the returned "Result" is 257. onBackPressed reads
     * it to decide which event to post.
     */
    private var verified = false
    /**
     * 0: phone 1: email
     */
    var inputMode = 0
        /**
         * Other classes can read the mode but only this activity writes it. showPhoneInput and
         * onPhoneTabClick write 0, and the email counterparts write 1. The value picks the field
         * that is read, the text watcher that resets state, and the branch that onSubmitClick and
         * showConfig take.
         */
        private set
    private lateinit var toolbar : ToolbarSearchBinding
    /**
     * onPostCreated overwrites the "US" default with the saved MY_SELECT_COUNTRY. onBackPressed
     * writes this snapshot back, so changes to the stored selection made while the screen is open
     * are undone on back.
     */
    private var selectedCountry = "US"

    /**
     * setupKeyboardListener attaches this listener. It keeps a strong reference to the activity
     * and reaches into its binding directly.
     */
    class SoftKeyboardListener(private var activity: RegisterActivityPingMeUpdate) : KeyboardHeightWatcher.KeyboardListener{
        override fun onKeyboardHidden() {
            LogUtils.d("softHide")
            // If both fields are blank there is nothing to verify, so hiding the keyboard does
            // nothing.
            if (TextUtils.isEmpty(activity.binding.passwordInput.text.toString().trim()) &&
                TextUtils.isEmpty(activity.binding.emailInput.text.toString().trim())){
                return
            }
            // A non-blank but malformed email shows a message and stops. Otherwise loadConfig
            // leads to showConfig, which builds and loads the captcha URL.
            if (!TextUtils.isEmpty(activity.binding.emailInput.text.toString().trim()) &&
                    !RegexUtils.isEmail(activity.binding.emailInput.text.toString().trim())){
                AppUtils.showMessage(R.string.ob)
                return
            }
            activity.presenter?.loadConfig()
        }

        override fun onKeyboardShown() {
            LogUtils.d("softShow")
        }
    }

    /**
     * toolbar is lateinit, and showStatus dereferences it. A showStatus call that runs before this
     * assignment throws UninitializedPropertyAccessException.
     */
    override fun bindViews() {
        super.bindViews()
        toolbar = binding.includedBar
        binding.firstLayout.visibility = View.GONE
    }

    /**
     * Switches to numeric entry in passwordInput and swaps which layouts are visible. It does not
     * clear the text itself; showStatus clears passwordInput before calling it.
     */
    private fun showPhoneInput() {
        //切换为phone输入模式
        inputMode = 0
        binding.passwordInput.hint = ResHelper.getStringById(R.string.A1)
        binding.passwordInput.inputType = InputType.TYPE_CLASS_NUMBER
        binding.thirdLayout.visibility = View.VISIBLE
        binding.secondLayout.visibility = View.GONE

        binding.bottomLayout.visibility = View.VISIBLE
        binding.topLayout.visibility = View.GONE
    }


    /**
     * Mirror of showPhoneInput for email: sets mode 1, gives emailInput an email keyboard, shows
     * secondLayout and topLayout, and hides the phone ones.
     */
    private fun showEmailInput() {
        inputMode = 1
        binding.emailInput.hint = ResHelper.getStringById(R.string.z1)//email
        binding.emailInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        binding.secondLayout.visibility = View.VISIBLE
        binding.thirdLayout.visibility = View.GONE

        binding.bottomLayout.visibility = View.GONE
        binding.topLayout.visibility = View.VISIBLE
    }

    /**
     * The country snapshot must be taken here, before the user can open country selection. The
     * title comes from the "-FROM-" extra that start puts in.
     */
    override fun onPostCreated() {
        val code = UserSettingsPrefs.userSettingsInfo.MY_SELECT_COUNTRY
        selectedCountry = code
        val extras = requiredExtras
        titleBar?.text = extras.getString("-FROM-")
    }

    /**
     * requiresBundle returns true, so requiredExtras is expected here. "-UPDATEPHONE-" defaults to
     * false. pageCode is also captured here, not in onPostCreated.
     */
    override fun createPresenter(): VerificationPresenter3 {
        val extras = requiredExtras
        val boolean = extras.getBoolean("-UPDATEPHONE-", false)
        val presenter = VerificationPresenter3(activity = this, isUpdate =  boolean)
        presenter.attachView(this)
        pageCode = extras.getInt("-CODE-", -1)
        return presenter
    }

    override fun createBinding(inflater: LayoutInflater): WebViewFormBinding {
        return WebViewFormBinding.inflate(inflater)
    }

    /**
     * Only phone mode needs the country. The result arrives in showCountryInfo, so coming back
     * from SelectCountryActivity refreshes the country label and resets the verification state.
     */
    override fun onResume() {
        super.onResume()
        if (inputMode == 0) {
            presenter?.loadCountryInfo()
        }
    }

    override fun onBundleReady(bundle : Bundle) {
    }

    /**
     * A positive count shows as text, for example 42 becomes "(42s)". At zero or below, the stored
     * tag is cleared and submit is turned back on. The type argument is ignored.
     */
    override fun showCountdown(type: Int, seconds: Long) {
        if (seconds > 0) {
            binding.noteText.text = "(" + seconds + "s)"
        } else {
            resetVerifyUi()
            enableSubmitButton()
        }
    }

    /**
     * sms controls maleButton and linkText; voiceCall controls femaleButton and statusText. A
     * hidden option is also unchecked. When both are offered, SMS wins. Example: sms=false,
     * voiceCall=true hides and unchecks maleButton and checks femaleButton. When neither is
     * offered, no radio stays checked, so onSubmitClick's phone branch sends no request.
     */
    override fun showPreVerify(data: PreRequestToVerifyVO) {
        if (!data.sms) {
            binding.maleButton.isChecked = false
            binding.maleButton.visibility = View.GONE
            binding.linkText.visibility = View.GONE
        } else {
            binding.maleButton.visibility = View.VISIBLE
            binding.linkText.visibility = View.VISIBLE
        }
        if (!data.voiceCall) {
            binding.femaleButton.isChecked = false
            binding.femaleButton.visibility = View.GONE
            binding.statusText.visibility = View.GONE
        } else {
            binding.femaleButton.visibility = View.VISIBLE
            binding.statusText.visibility = View.VISIBLE
        }
        if (data.sms) {
            binding.maleButton.isChecked = true
        } else {
            if (data.voiceCall) {
                binding.femaleButton.isChecked = true
            }
        }
    }

    /**
     * The label reads "name (+code)", for example "Canada (+1)". The CountryInfo is stored in the
     * tag for showConfig to read. A country change drops any earlier verification, asks which
     * channels the code supports, and disables submit. If a number is already typed, the captcha
     * config is reloaded.
     */
    override fun showCountryInfo(country: CountryInfo) {
        binding.titleText.text = country.name + " (+" + country.trimTelCode+")"
        binding.titleText.tag = country
        resetVerifyUi()
        presenter?.preRequestToVerify(country.trimTelCode)

        disableSubmitButton()
        if (!TextUtils.isEmpty(binding.passwordInput.text.toString())) {
            presenter?.loadConfig()
        }
    }

    /**
     * Starts countdown type 3, then reads getCountdownSeconds back. ValidateActivity opens only
     * when that value is 101 or 1001; otherwise only the tag is stored.
     */
    override fun showVerifyEmail(data: RequestToVerifyVO, to: String) {
        binding.noteText.visibility = View.VISIBLE
        presenter?.startCountdown(3)
        val seconds = presenter?.getCountdownSeconds()
        if (seconds == 101) {
            ValidateActivity.launcher.launchForLogin(
                this,
                data.verifyid,
                to,
                "",
                presenter!!.getCountdownSeconds() < 10,
                false
            )
        } else if (seconds == 1001) {
            ValidateActivity.launcher.launchForValidateType(
                activity = this,
                verifyid = data.verifyid,
                toInfo = to,
                phoneNumber = "",
                sound = presenter!!.getCountdownSeconds() < 10,
                isLogin = false,
                sourceType = 4,
            )
        }

        val value = data.verifyid + "&" + to + "&"
        binding.switchText.tag = value
    }

    /**
     * Always opens ValidateActivity. isLogin is true only when the stored status is 1000.
     */
    override fun showVerifyRequest(data: RequestToVerifyVO, to: String, type: Int) {
        binding.noteText.visibility = View.VISIBLE
        presenter?.startCountdown(type)
        val phoneNumber = binding.passwordInput.text.toString()
        val isLogin = (presenter?.getCountdownSeconds() == 1000)
        ValidateActivity.launcher.launchForLogin(
            activity =  this,
            verifyid =  data.verifyid,
            toInfo =  to,
            phoneNumber =  phoneNumber,
            sound =  presenter!!.getCountdownSeconds() < 10,
            isLogin =  isLogin,
        )

        // This tag lets onSubmitClick skip a new request while the recipient still equals telCode
        // plus the typed number.
        val value = data.verifyid + "&" + to + "&" + phoneNumber
        binding.switchText.tag = value
    }

    /**
     * Shows fourthLayout and loads the error URL into the WebView. The dialog appears only if the
     * WebView was already visible before this call.
     */
    override fun showVerifyError(data: RequestToVerifyVO, message: String) {
        binding.fourthLayout.visibility = View.VISIBLE
        if (binding.webView.visibility == View.VISIBLE) {
            CommonDialogBuilder(this)
                .setMessage(message)
                .setConfirmButton { dialogInterface, i -> dismissWarningDialog(dialogInterface, i) }
                .buildDialog()
                .show()
        }
        LogUtils.d(binding.webView.url)
        binding.webView.loadUrl(data.url)
    }
    private fun dismissWarningDialog(dialogInterface: DialogInterface, which: Int) {
        dialogInterface.dismiss()
    }

    /**
     * The countryCode query value comes only from the app language: "CN" for zh_cn or zh_tw,
     * otherwise "US". It does not come from the selected country.
     */
    override fun showConfig(config: ConfigVO) {
        LogUtils.i(config)
        val manager = SystemInfoStore.getSystemInfo()
        val languagecode = manager.getLANGUAGECODE()
        var countryCode: String =
            if (languagecode == "zh_cn" || languagecode == "zh_tw") {
                "CN"
            } else {
                "US"
            }
        if (inputMode == 0
            && binding.titleText.tag != null
            && !TextUtils.isEmpty(binding.passwordInput.text.toString())
        ) {
            val p = binding.passwordInput.text
            val country = binding.titleText.tag as CountryInfo
            // The phone value is the telephone code joined to the digits without encoding. For
            // example, code "44" and input "700" give "&phone=44700".
            val email = country.trimTelCode + p
            val url = (config.aliCaptchaUrl + "?languageCode=" + languagecode
                    + "&clientTag=1"
                    + "&phone="
                    + email
                    + "&countryCode=" + countryCode)
            LogUtils.d(url)
            binding.webView.loadUrl(url)
            binding.fourthLayout.visibility = View.VISIBLE
        } else if (inputMode == 1
            && !TextUtils.isEmpty(binding.emailInput.text.toString())
        ) {
            val p = binding.emailInput.text.toString()
            val url = (config.aliCaptchaUrl + "?languageCode=" + languagecode
                    + "&clientTag=1&email=" + Uri.encode(p)
                    + "&countryCode=" + countryCode)
            LogUtils.d(url)
            binding.webView.loadUrl(url)
            binding.fourthLayout.visibility = View.VISIBLE
        } else {
            // Reached when the current mode's field is empty, or when phone mode has no
            // CountryInfo tag yet.
            showLoading()
        }
    }

    /**
     * After the message, the captcha page is reloaded so it starts fresh.
     */
    override fun showError(e: Throwable) {
        CommonDialogBuilder(this)
            .setMessage(e.message)
            .setConfirmButton { dialogInterface, i -> dismissErrorDialog(dialogInterface, i) }
            .buildDialog()
            .show()
        binding.webView.reload()
    }
    private fun dismissErrorDialog(dialogInterface: DialogInterface, which: Int) {
        dialogInterface.dismiss()
    }

    override fun requiresBundle(): Boolean {
        return true
    }


    /**
     * Restores the stored country, then stops every countdown type.
     */
    override fun onBackPressed() {
        //恢复用户进入页面前选择的国家
        val userSettings = UserSettingsPrefs.userSettingsInfo
        userSettings.MY_SELECT_COUNTRY = selectedCountry
        UserSettingsPrefs.saveUserSettingsInfo(userSettings)

        resetVerifyStates()
        LogUtils.d(presenter?.getCountdownSeconds(), verified)
        // Events are posted only after ValidateActivity reported success. A stored status below 10
        // posts RegisterEvent. Otherwise SetAccountEvent is posted, and pageCode picks a follow-up
        // screen.
        if (verified) {
            if (presenter!!.getCountdownSeconds() < 10) {
                EventBus.getDefault().post(RegisterEvent(verified))
            } else {
                EventBus.getDefault().post(SetAccountEvent(verified))
                if (pageCode == 100026) {
                    ProofIdentityActivity.launcher.launch(this)
                } else if (pageCode == 234177) {
                    InviteCodeActivity.launcher.start(this, true)
                }
            }
        }
        // The result is 259 whether or not verification succeeded.
        setResult(259)
        super.onBackPressed()
    }

    /**
     * "-CURRENT_STATUS-" defaults to 0. With 0, showStatus matches no case, so it only clears
     * passwordInput and shows rightAction. Every refresh also clears passwordInput.
     */
    override fun onResumeRefresh() {
        super.onResumeRefresh()
        showStatus(requiredExtras.getInt("-CURRENT_STATUS-"))
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun bindBackButton() {
        super.bindBackButton()
        titleBar?.setOnClickListener(::onBackClick)
        // Any edit disables submit, so the captcha has to report success again. In phone mode, a
        // stored request tag is also dropped.
        binding.passwordInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                super.afterTextChanged(editable)
                refreshSubmitButton()
                if (inputMode == 0 && binding.switchText.tag != null && binding.switchText.tag is String) {
                    resetVerifyUi()
                }
            }
        })
        // Same as the phone watcher, but the tag is dropped only in email mode.
        binding.emailInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                super.afterTextChanged(editable)
                refreshSubmitButton()
                if (inputMode == 1 && binding.switchText.tag != null && binding.switchText.tag is String) {
                    resetVerifyUi()
                }
            }
        })
        binding.bottomLayout.setOnClickListener(::onPhoneTabClick)
        binding.topLayout.setOnClickListener(::onEmailTabClick)
        binding.titleText.setOnClickListener(::onCountryClick)
        binding.genderGroup.setOnCheckedChangeListener(::onVerifyTypeChanged)
        disableSubmitButton()
        binding.switchText.setOnClickListener(::onSubmitClick)
        // The keyboard watcher is attached about 200 ms after the next frame rather than
        // immediately.
        Choreographer.getInstance().postFrameCallbackDelayed(::setupKeyboardListener, 200)
        binding.webView.addJavascriptInterface(this, "android")//支持JavaScript和Android原生代码交互
        DeepLinkHelper.setupWebView(binding.webView,this)
    }

    /**
     * The Long is the frame time that Choreographer passes in; it is not used.
     */
    private fun setupKeyboardListener(keyboardListener: Long) {
        val content = findViewById<View>(android.R.id.content)
        KeyboardHeightWatcher.attachWithListener(content,SoftKeyboardListener(this))
    }

    /**
     * Success needs all three: request code 254, result code 256, and a "Result" extra of 257.
     * Missing extras, or a Result that defaults to 258, only logs a failure.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 254 &&
            resultCode == 256
        ) {
            LogUtils.d("验证信息返回，检查是否已验证成功")
            if (data != null && data.extras != null) {
                val extras = data.extras
                val result = extras!!.getInt(
                    "Result",
                    258
                )
                if (result == 257) {
                    LogUtils.d("验证成功")
                    verified = true
                    // Calls onBackPressed, not finish, so the country is restored, events are
                    // posted and 259 is returned.
                    onBackPressed()
                } else {
                    LogUtils.w("验证失败")
                }
            } else {
                LogUtils.w("验证失败")
            }
        }
    }

    @JavascriptInterface
    fun loginVerifySuccess(verifySuccess: String) {
        LogUtils.i("mBinding.loginVerifySuccess $verifySuccess")
        runOnUiThread {
            enableSubmitAfterSuccess()
        }
    }

    @JavascriptInterface
    fun loginVerifyFail(verifyFail: String) {
        LogUtils.i("mBinding.loginVerifyFail $verifyFail")
        runOnUiThread {
            retryCaptchaLater()
        }
    }

    /**
     * finish skips onBackPressed, so the title-bar path neither restores the country, posts events
     * nor sets result 259.
     */
    private fun onBackClick(view: View) {
        finish()
    }
    private fun onPhoneTabClick(view: View) {
        //切换为phone输入模式 inputMode = 0
        inputMode = 0
        // The separator's visibility acts as the tab flag. Email text, the WebView area and
        // verification state are cleared only when arriving from the email tab.
        if (binding.separator.visibility == View.GONE) {
            binding.separator.visibility = View.VISIBLE
            binding.divider.visibility = View.GONE
            binding.secondLayout.visibility = View.GONE
            binding.thirdLayout.visibility = View.VISIBLE
            binding.emailInput.setText("")
            binding.fourthLayout.visibility = View.GONE
            resetVerifyUi()
        }
        // Below 10 gives status 0. Otherwise 1000 maps to 1001, and any other value maps to 101.
        if (presenter!!.getCountdownSeconds() < 10) {
            showStatus(0)
        } else {
            showStatus(if (presenter!!.getCountdownSeconds() == 1000) 1001 else 101)
        }
    }

    private fun onEmailTabClick(view: View) {
        inputMode = 1
        // Mirror of the phone tab, using the divider as the flag. It also disables submit when
        // switching.
        if (binding.divider.visibility == View.GONE) {
            binding.divider.visibility = View.VISIBLE
            binding.separator.visibility = View.GONE
            binding.thirdLayout.visibility = View.GONE
            binding.secondLayout.visibility = View.VISIBLE
            binding.passwordInput.setText("")
            disableSubmitButton()
            binding.fourthLayout.visibility = View.GONE
            resetVerifyUi()
        }
        // Below 10 gives status 1. Otherwise 1001 maps to 1000, and any other value maps to 100.
        if (presenter!!.getCountdownSeconds() < 10) {
            showStatus(1)
        } else {
            showStatus(if (presenter!!.getCountdownSeconds() == 1001) 1000 else 100)
        }
    }

    private fun onCountryClick(view: View) {
        // The chosen country is not read from a result here. onResume reloads it through
        // loadCountryInfo in phone mode.
        SelectCountryActivity.launcher.launch(this,ResHelper.getStringById(R.string.qc))
    }

    private fun onVerifyTypeChanged(
        group: RadioGroup,
        checkedId: Int
    ) {
        // A channel change restarts the captcha, if a page is loaded, and drops any earlier
        // request.
        if (!TextUtils.isEmpty(binding.webView.url)) {
            binding.webView.reload()
        }
        resetVerifyUi()
        disableSubmitButton()
    }

    private fun onSubmitClick(view: View) {
        if (inputMode == 0) {
            if (TextUtils.isEmpty(binding.passwordInput.text.toString().trim())) {
                AppUtils.showMessage(R.string.tb)
                return
            }

            // The tag is null until a verify response arrives, and any edit, tab switch or country
            // change resets it to null.
            val value = view.tag
            if (value != null && value is String) {
                val tmp = value.split("&").toTypedArray()
                //验证之后的结果tag，三段式 verifyid&号码&输入内容，号码未变时直接进入验证页面
                if (tmp.size > 2 && tmp[1] == presenter?.getTelCode().toString() + binding.passwordInput.text.toString()) {
                    val isLogin = presenter?.getCountdownSeconds() == 1000
                    ValidateActivity.launcher.launchForLogin(
                        activity = this,
                        verifyid = tmp[0],
                        toInfo =  tmp[1],
                        phoneNumber =  tmp[2],
                        sound = true,
                        isLogin = isLogin
                    )


                } else {
                    // If neither radio id is checked, no request is sent and no message is shown.
                    if (binding.genderGroup.checkedRadioButtonId == R.id.e6) {
                        LogUtils.d("rb_sms")
                        requestVerifyCode(1)
                    } else
                        if (binding.genderGroup.checkedRadioButtonId == R.id.f6) {
                            LogUtils.d("rb_voice_mail")
                            requestVerifyCode(2)
                        }
                }
            } else {
                if (binding.genderGroup.checkedRadioButtonId == R.id.e6) {
                    requestVerifyCode(1)
                } else
                    if (binding.genderGroup.checkedRadioButtonId == R.id.f6) {
                        requestVerifyCode(2)
                    }
            }
        } else {
            val email = binding.emailInput.text.toString().trim()
            // Emptiness is checked before the format.
            if (TextUtils.isEmpty(email)) {
                AppUtils.showMessage(R.string.sb)
                return
            }
            if (!RegexUtils.isEmail(email)) {
                AppUtils.showMessage(R.string.ob)
                return
            }
            val value = view.tag
            if (value != null && value is String) {
                val tmp = value.split("&").toTypedArray()
                if (tmp.size > 2 && tmp[1] == email) {
                    ValidateActivity.launcher.launchForLogin(
                        activity = this,
                        verifyid = tmp[0],
                        toInfo = tmp[1],
                        phoneNumber = "",
                        sound = true,
                        isLogin = false,
                    )
                } else {
                    requestVerifyCode(3)
                }
            } else {
                requestVerifyCode(3)
            }
        }
    }

    /**
     * @param type 短信 1，语音 2，邮箱 3
     */
    private fun requestVerifyCode(type: Int) {
        // Sends the untrimmed text of whichever field inputMode selects, even though the emptiness
        // checks used the trimmed text.
        var r = ""
        if (inputMode == 0) {
            r = binding.passwordInput.text.toString()
        } else {
            r = binding.emailInput.text.toString()
        }
        presenter?.requestVerificationCode(r, type)
    }


    private fun enableSubmitAfterSuccess() {
        enableSubmitButton()
    }

    /**
     * Keeps submit off until the reloaded page reports success.
     */
    private fun retryCaptchaLater() {
        disableSubmitButton()
        binding.webView.postDelayed({ reloadWebView() }, 3000)
    }

    private fun reloadWebView() {
        binding.webView.reload()
    }

    /**
     * The two states differ only in fill color and isEnabled; the text color is the same.
     */
    private fun disableSubmitButton() {
        binding.switchText.isEnabled = false
        binding.switchText.setSolid(ResHelper.getColorById(R.color.K))
        binding.switchText.setTextColor(ResHelper.getColorById(R.color.h0))
    }

    private fun enableSubmitButton() {
        binding.switchText.isEnabled = true
        binding.switchText.setSolid(ResHelper.getColorById(R.color.p))
        binding.switchText.setTextColor(ResHelper.getColorById(R.color.h0))
    }

    /**
     * Stores point with the presenter first, so later getCountdownSeconds comparisons see it. 100
     * and 1000 show phone input, and 101 and 1001 show email input, each with its own right-action
     * label. Any other value changes no layout.
     */
    fun showStatus(point : Int) {
        presenter?.setCountdownSeconds(point)
        binding.passwordInput.setText("")
        toolbar!!.rightAction.visibility = View.VISIBLE
        when (point) {
            100 -> {
                toolbar!!.rightAction.text = ResHelper.getStringById(R.string.k7)
                binding.hintText.text = ResHelper.getStringById(R.string.Ya)
                showPhoneInput()
            }
            101 -> {
                toolbar!!.rightAction.text = ResHelper.getStringById(R.string.j7)
                binding.hintText.text = ResHelper.getStringById(R.string.Ya)
                showEmailInput()
            }
            1000 -> {
                toolbar!!.rightAction.text = ResHelper.getStringById(R.string.a9)
                binding.hintText.text = ResHelper.getStringById(R.string.Ya)
                showPhoneInput()
            }
            1001 -> {
                toolbar!!.rightAction.text = ResHelper.getStringById(R.string.X8)
                binding.hintText.text = ResHelper.getStringById(R.string.Ya)
                showEmailInput()
            }
        }
    }

    /**
     * Called on edits, tab and channel switches, country changes and countdown end. Clearing the
     * tag makes the next submit send a fresh request.
     */
    fun resetVerifyUi() {
        binding.noteText.visibility = View.GONE
        resetVerifyStates()
        binding.switchText.tag = null
    }

    private fun resetVerifyStates() {
        // Cancels types 1, 2 and 3, the same types requestVerifyCode sends.
        presenter?.cancelCountdown(1)
        presenter?.cancelCountdown(2)
        presenter?.cancelCountdown(3)
    }

    private fun refreshSubmitButton() {
        // Every edit only disables submit; only a captcha success or an ended countdown enables it
        // again.
        disableSubmitButton()
    }

    companion object {
        /** Opens the screen in the given status (100, 101, 1000, 1001), titled with from. */
        fun start(activity: android.app.Activity, from: String, status: Int) {
            val intent = Intent(activity, RegisterActivityPingMeUpdate::class.java)
            intent.putExtras(Bundle().apply {
                putString("-FROM-", from)
                putInt("-CURRENT_STATUS-", status)
            })
            // 254 is the same request code this class's onActivityResult checks. The caller
            // receives 259 through onBackPressed.
            activity.startActivityForResult(intent, 254)
        }
    }

}
