/*
 * Drives a screen where the user enters a phone number or an e-mail address, asks the presenter
 * for a verification code, then opens ValidateActivity. A status integer from the extras is stored
 * through presenter.setCountdownSeconds and read back as countdownSeconds. That value picks phone
 * or e-mail mode, the toolbar title and the flags passed on, with values below 10, 1000 and 1001
 * each changing the behaviour. After a code request, switchText.tag caches the verify id with the
 * contact, so a repeat click on the same input reopens ValidateActivity instead of requesting
 * again. Edits, a method or country change and an expired countdown clear that cache through
 * resetVerification. When ValidateActivity reports success, the screen closes and posts
 * RegisterEvent or SetAccountEvent over EventBus, depending on the status.
 */
package com.normerio.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.view.Choreographer
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.inputmethod.EditorInfo
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.RegexUtils
import com.normerio.R
import com.normerio.base.BaseMvpActivity
import com.normerio.been.CountryInfo
import com.normerio.been.PreRequestToVerifyVO
import com.normerio.been.RequestToVerifyVO
import com.normerio.mvpframework.presenter.VerificationPresenter3
import com.normerio.utils.AppUtils
import com.normerio.utils.DeepLinkHelper
import com.normerio.utils.KeyboardHeightWatcher
import com.normerio.utils.ResUtils
import com.normerio.widget.SimpleTextWatcher
import com.normerio.widget.customDialogBuilder.CommonDialogBuilder
import app.binding.ToolbarSearchBinding
import app.binding.WebViewFormBinding
import contract3.RequestVerifyView
import event.RegisterEvent
import event.SetAccountEvent
import org.greenrobot.eventbus.EventBus

@SuppressLint("SetTextI18n")
class RegisterActivityPingMeUpdateOld : BaseMvpActivity<VerificationPresenter3, WebViewFormBinding>(), RequestVerifyView {

    companion object

    /**
     * Set in bindViews from includedBar. showStatus writes its rightAction, so bindViews has to
     * run before any showStatus call or the lateinit access throws.
     */
    private lateinit var toolbar: ToolbarSearchBinding
    /**
     * Becomes true only in onActivityResult when the Result extra is 257. onBackPressed posts an
     * event only while it is true.
     */
    private var verified = false

    /**
     * 0:phone
     * 1:email
     */
    private var inputMode = 0

    /**
     * Switches to e-mail entry: emailInput gets an e-mail keyboard, secondLayout and topLayout
     * show, and thirdLayout and bottomLayout hide, so topLayout becomes the control for switching
     * back to phone.
     */
    private fun showEmailMode() {
        inputMode = 1
        binding.emailInput.hint = ResUtils.getString(R.string.email_hint)
        binding.emailInput.inputType = EditorInfo.TYPE_CLASS_TEXT or EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        binding.secondLayout.visibility = View.VISIBLE
        binding.thirdLayout.visibility = View.GONE
        binding.bottomLayout.visibility = View.GONE
        binding.topLayout.visibility = View.VISIBLE
    }

    /**
     * Mirror of showEmailMode for phone entry: the number is typed into passwordInput with a
     * numeric keyboard, and bottomLayout becomes the switch to e-mail.
     */
    private fun showPhoneMode() {
        inputMode = 0
        binding.passwordInput.hint = ResUtils.getString(R.string.phone_hint)
        binding.passwordInput.inputType = EditorInfo.TYPE_CLASS_NUMBER
        binding.thirdLayout.visibility = View.VISIBLE
        binding.secondLayout.visibility = View.GONE
        binding.bottomLayout.visibility = View.VISIBLE
        binding.topLayout.visibility = View.GONE
    }

    /**
     * Reads whichever field inputMode selects and sends it with the method: 1 for SMS, 2 for voice
     * and 3 for e-mail, as the switchText handler uses them. The passwordInput text goes as typed.
     */
    private fun requestVerifyCode(method: Int) {
        val input = if (inputMode == 0) binding.passwordInput.text.toString() else binding.emailInput.text.toString()
        presenter?.requestVerificationCode(input, method)
    }


    /**
     * Cancels the countdown of each of the three request methods, so none keeps ticking into
     * showCountdown after a reset or when leaving.
     */
    private fun resetPresenter() {
        presenter?.cancelCountdown(1)
        presenter?.cancelCountdown(2)
        presenter?.cancelCountdown(3)
    }


    private fun clearPending() {
    }

    /**
     * Makes switchText clickable and gives it the active colours. It is called once during setup
     * and again whenever a countdown reaches zero.
     */
    private fun enableNextButton() {
        binding.switchText.isEnabled = true
        binding.switchText.setSolid(ResUtils.getColor(R.color.colorResLowerP))
        binding.switchText.setTextColor(ResUtils.getColor(R.color.colorResLowerH0))
    }

    /**
     * Hides the SMS and voice radio buttons, with their labels, when the result does not allow
     * them, then checks SMS if allowed and otherwise voice. If neither is allowed, nothing is
     * checked, and a phone-mode click on switchText then requests nothing.
     */
    override fun showPreVerify(result: PreRequestToVerifyVO) {
        if (!result.sms) {
            binding.maleButton.isChecked = false
            binding.maleButton.visibility = View.GONE
            binding.linkText.visibility = View.GONE
        } else {
            binding.maleButton.visibility = View.VISIBLE
            binding.linkText.visibility = View.VISIBLE
        }

        if (!result.voiceCall) {
            binding.femaleButton.isChecked = false
            binding.femaleButton.visibility = View.GONE
            binding.statusText.visibility = View.GONE
        } else {
            binding.femaleButton.visibility = View.VISIBLE
            binding.statusText.visibility = View.VISIBLE
        }

        if (result.sms) {
            binding.maleButton.isChecked = true
        } else {
            if (result.voiceCall) {
                binding.femaleButton.isChecked = true
            }
        }
    }

    /**
     * Reapplies the status from the -CURRENT_STATUS- extra on each refresh. Bundle.getInt yields 0
     * when the key is absent, and 0 matches no branch of showStatus.
     */
    override fun onResumeRefresh() {
        super.onResumeRefresh()
        showStatus(requiredExtras.getInt("-CURRENT_STATUS-"))
    }

    /**
     * Shows the name with the dialling code, e.g. "Name (+44)", and keeps the CountryInfo in the
     * tag. A new country drops any cached request and asks the presenter which methods that code
     * supports.
     */
    override fun showCountryInfo(result: CountryInfo) {
        binding.titleText.text = result.name + " (+" + result.trimTelCode + ")"
        binding.titleText.tag = result
        resetVerification()
        presenter?.preRequestToVerify(result.trimTelCode)

        clearPending()

    }

    /**
     * Starts the countdown for the method used, opens ValidateActivity and caches the request in
     * switchText.tag; verifyid v1, phone 4412345 and typed text 12345 give "v1&4412345&12345".
     * isFreshmen is true for a status below 10, and isWithPassword only for status 1000.
     */
    override fun showVerifyRequest(result: RequestToVerifyVO, phone: String, method: Int) {
        binding.noteText.visibility = View.VISIBLE
        presenter?.startCountdown(method)
        var password = binding.passwordInput.text.toString()
        val redirect_token = result.verifyid
        val isFreshmen = presenter?.countdownSeconds!! < 10
        val isWithPassword = presenter?.countdownSeconds == 1000
        ValidateActivity.launcher.launchForLogin(this, redirect_token, phone, password, isFreshmen, isWithPassword)
        val value = "${result.verifyid}&$phone&$password"
        binding.switchText.tag = value
    }

    /**
     * Stores the status in the presenter, where later code reads it back as countdownSeconds, then
     * clears the phone field and shows the toolbar action. Values other than the four below, such
     * as 0 and 1 from the layout clicks, change nothing else and leave the current mode.
     */
    fun showStatus(result: Int) {
        presenter?.setCountdownSeconds(result)
        binding.passwordInput.setText("")
        toolbar.rightAction.visibility = View.VISIBLE
        // 100 and 1000 show the phone input, 101 and 1001 the e-mail input
        when (result) {
            100 -> {
                toolbar.rightAction.text = ResUtils.getString(R.string.register_phone_title)
                binding.hintText.text = ResUtils.getString(R.string.verify_hint)
                showPhoneMode()
            }

            101 -> {
                toolbar.rightAction.text = ResUtils.getString(R.string.register_email_title)
                binding.hintText.text = ResUtils.getString(R.string.verify_hint)
                showEmailMode()
            }

            1000 -> {
                toolbar.rightAction.text = ResUtils.getString(R.string.verify_phone_title)
                binding.hintText.text = ResUtils.getString(R.string.verify_hint)
                showPhoneMode()

            }

            1001 -> {
                toolbar.rightAction.text = ResUtils.getString(R.string.verify_email_title)
                binding.hintText.text = ResUtils.getString(R.string.verify_hint)
                showEmailMode()

            }
        }
    }


    override fun requiresBundle(): Boolean = true

    /**
     * Reveals fourthLayout and loads the returned URL in the web view. The dialog with the message
     * appears only while the web view is already visible; otherwise only the page load happens.
     */
    override fun showVerifyError(vo: RequestToVerifyVO, detailMessage: String) {
        binding.fourthLayout.visibility = View.VISIBLE
        if (binding.webView.visibility == View.VISIBLE) {
            CommonDialogBuilder(this)
                    .setMessage(detailMessage)
                    .setConfirmButton { dialog, _ ->
                        dialog.dismiss()
                    }
                    .buildDialog()
                    .show()
        }
        LogUtils.d(binding.webView.url)
        binding.webView.loadUrl(vo.url)
    }

    /**
     * Updates the label on each tick, so 42 gives "(42s)". At zero or below, it hides the label,
     * cancels all countdowns, drops the cached tag and re-enables switchText, so the next click
     * requests a fresh code.
     */
    override fun showCountdown(method: Int, countdown: Long) {
        if (countdown > 0) {
            binding.noteText.text = "($countdown" + "s)"
        } else {
            resetVerification()

            enableNextButton()

        }

    }

    /**
     * Any error reported here also reloads the web view, besides showing the message.
     */
    override fun showError(throwable: Throwable) {
        CommonDialogBuilder(this)
                .setMessage(throwable.message)
                .setConfirmButton { dialog, _ ->
                    dialog.dismiss()
                }
                .buildDialog()
                .show()
        binding.webView.reload()
    }

    /**
     * Titles the bar with the -FROM- extra.
     */
    override fun onPostCreated() {
        titleBar?.text = requiredExtras.getString("-FROM-")
    }

    /**
     * Wires every listener and the web view. The text watchers and the radio listener call
     * resetVerification, so any change to the input or method invalidates the cached request.
     */
    override fun bindBackButton() {
        super.bindBackButton()
        titleBar?.setOnClickListener {
            finish()
        }
        // Typing in either field clears the cached request and hides fourthLayout.
        binding.passwordInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                resetVerification()
                if (binding.fourthLayout.visibility == View.VISIBLE) {
                    binding.fourthLayout.visibility = View.GONE
                }
            }
        })
        binding.emailInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                resetVerification()
                if (binding.fourthLayout.visibility == View.VISIBLE) {
                    binding.fourthLayout.visibility = View.GONE
                }
            }
        })
        // bottomLayout is visible only in phone mode and toggles to e-mail: status 1000 becomes
        // 1001 and any other status of 10 or more becomes 101. showStatus then sets inputMode to
        // 1, overriding the assignment above. For a status below 10, showStatus(0) leaves the
        // layouts as the block above set them.
        binding.bottomLayout.setOnClickListener {
            inputMode = 0
            if (binding.separator.visibility == View.GONE) {
                binding.separator.visibility = View.VISIBLE
                binding.divider.visibility = View.GONE
                binding.secondLayout.visibility = View.GONE
                binding.thirdLayout.visibility = View.VISIBLE
                binding.emailInput.setText("")
                clearPending()
                binding.fourthLayout.visibility = View.GONE
                resetPresenter()
                binding.switchText.tag = null
            }
            if (presenter?.countdownSeconds!! < 10) {
                showStatus(0)
            } else {
                // The status read here is the one showStatus stored last, so repeated toggles
                // alternate: 1000 gives 1001 here, and the topLayout handler turns 1001 back into
                // 1000.
                showStatus(if (presenter?.countdownSeconds == 1000) 1001 else 101)
            }
        }
        // Reverse of the bottomLayout handler, from e-mail back to phone: 1001 gives 1000, and any
        // other status of 10 or more gives 100.
        binding.topLayout.setOnClickListener {
            inputMode = 1
            if (binding.divider.visibility == View.GONE) {
                binding.divider.visibility = View.VISIBLE
                binding.separator.visibility = View.GONE
                binding.thirdLayout.visibility = View.GONE
                binding.secondLayout.visibility = View.VISIBLE
                binding.passwordInput.setText("")
                clearPending()
                binding.fourthLayout.visibility = View.GONE
                resetPresenter()
                binding.switchText.tag = null
            }
            if (presenter?.countdownSeconds!! < 10) {
                showStatus(1)
            } else {
                showStatus(if (presenter?.countdownSeconds == 1001) 1000 else 100)
            }
        }
        binding.titleText.setOnClickListener {
            SelectCountryActivity.launch(this, ResUtils.getString(R.string.select_country_title))
        }
        // Switching between SMS and voice reloads the web view if it has a URL and clears the
        // cached request, so the next click asks again with the new method.
        binding.genderGroup.setOnCheckedChangeListener { _, _ ->
            if (!TextUtils.isEmpty(binding.webView.url))
                binding.webView.reload()
            resetVerification()
            clearPending()
        }
        enableNextButton()



        // Main action: if switchText.tag holds a cached request whose contact matches the current
        // input, ValidateActivity is reopened with it; otherwise a new code is requested. In phone
        // mode the cached phone must equal presenter.countryCode followed by the typed text, so
        // countryCode 44 with input 12345 matches "v1&4412345&12345".
        binding.switchText.setOnClickListener {
            if (inputMode == 0) {
                // phone
                if (!TextUtils.isEmpty(binding.passwordInput.text.toString().trim())) {
                    if (it.tag is String) {
                        val value = (it.tag as String).split("&")
                        if (value.size > 2 && value[1] == "${presenter?.countryCode}${binding.passwordInput.text}") {
                            ValidateActivity.launcher.launchForLogin(this
                                    , value[0], value[1], value[2], presenter?.countdownSeconds!! < 10, presenter?.countdownSeconds == 1000)
                        } else {
                            // Requests by the checked radio button, 1 for SMS and 2 for voice.
                            // With neither checked, nothing happens.
                            if (binding.genderGroup.checkedRadioButtonId == R.id.rb_sms) {
                                LogUtils.d("rb_sms")
                                requestVerifyCode(1)// SMS
                            } else if (binding.genderGroup.checkedRadioButtonId == R.id.rb_voice_mail) {
                                LogUtils.d("rb_voice_mail")
                                requestVerifyCode(2)// Phone
                            }
                        }

                    } else {
                        if (binding.genderGroup.checkedRadioButtonId == R.id.rb_sms) {
                            requestVerifyCode(1)// SMS
                        } else if (binding.genderGroup.checkedRadioButtonId == R.id.rb_voice_mail) {
                            requestVerifyCode(2)// Phone
                        }
                    }
                } else {
                    AppUtils.showToast(R.string.phone_empty_tip)
                }
            } else {
                // E-mail mode validates the address first. It then reuses a cached tag whose
                // middle part equals the address, or requests with method 3.
                val email = binding.emailInput.text.toString().trim()
                if (!RegexUtils.isEmail(email)) {
                    AppUtils.showToast(R.string.email_invalid_tip)
                } else if (!TextUtils.isEmpty(binding.emailInput.text.toString().trim())) {
                    if (it.tag is String) {
                        val value = (it.tag as String).split("&")
                        if (value.size > 2 && value[1] == "$email") {
                            ValidateActivity.launcher.launchForLogin(this, value[0], value[1], "", presenter?.countdownSeconds!! < 10, false)
                        } else {
                            requestVerifyCode(3)
                        }
                    } else {
                        requestVerifyCode(3)
                    }
                } else {
                    AppUtils.showToast(R.string.email_empty_tip)
                }
            }
        }

        // Attaches the keyboard watcher to the content view through a frame callback delayed by
        // 200 ms, rather than at once.
        Choreographer.getInstance().postFrameCallbackDelayed({
            val content = findViewById<View>(Window.ID_ANDROID_CONTENT)
            KeyboardHeightWatcher.attachWithListener(content, KeyboardVisibilityListener(this))
        }, 200)

        DeepLinkHelper.setupWebView(binding.webView, this)
    }

    /**
     * Only the 254/256 pair is handled. A Result extra of 257 marks success and closes the screen
     * through onBackPressed; a missing Result reads as 258 and, like any other value, is logged as
     * a failure.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 254 && resultCode == 256) {
            LogUtils.d("验证信息返回，检查是否已验证成功")
            if (data != null && data.extras != null) {
                val result = data.extras!!.getInt("Result", 258)
                if (result == 257) {
                    LogUtils.d("验证成功")
                    verified = true
                    onBackPressed()
                } else {
                    LogUtils.w("验证失败")
                }
            } else {
                LogUtils.w("验证失败")
            }
        }

    }

    /**
     * Cancels the countdowns, then, if verified, posts RegisterEvent for a status below 10 and
     * SetAccountEvent otherwise. setResult(259) is set on every exit, verified or not.
     */
    override fun onBackPressed() {
        resetPresenter()
        LogUtils.d(presenter?.countdownSeconds, verified)
        if (verified) {
            if (presenter?.countdownSeconds!! < 10) {
                EventBus.getDefault().post(RegisterEvent(verified))
            } else {
                EventBus.getDefault().post(SetAccountEvent(verified))
            }
        }
        setResult(259)
        super.onBackPressed()
    }


    /**
     * In phone mode every resume asks the presenter for country info again; e-mail mode skips
     * this.
     */
    override fun onResume() {
        super.onResume()
        if (inputMode == 0) {
            presenter?.loadCountryInfo()
        }
    }

    /**
     * Holds the activity to read its fields. When the keyboard hides, a non-empty e-mail field
     * that fails RegexUtils.isEmail shows a toast; phone text only takes part in the outer
     * emptiness check.
     */
    class KeyboardVisibilityListener(val activity: RegisterActivityPingMeUpdateOld) : KeyboardHeightWatcher.KeyboardListener {
        override fun onKeyboardHidden() {
            LogUtils.d("softHide")
            if (!TextUtils.isEmpty(activity.binding.passwordInput.text.toString().trim())
                    || !TextUtils.isEmpty(activity.binding.emailInput.text.toString().trim())) {

                val email = activity.binding.emailInput.text.toString().trim()
                if (!TextUtils.isEmpty(activity.binding.emailInput.text.toString().trim())) {
                    if (!RegexUtils.isEmail(email)) {
                        AppUtils.showToast(R.string.email_invalid_tip)
                    }
                }
            }
        }

        override fun onKeyboardShown() {
            LogUtils.d("softShow")
        }
    }

    /**
     * Starts the e-mail countdown (method 3), then opens ValidateActivity for login at status 101,
     * or by validate type 4 at 1001. At any other status no screen opens, yet the tag "id&email&"
     * is still cached.
     */
    override fun showVerifyEmail(result: RequestToVerifyVO, email: String) {
        binding.noteText.visibility = View.VISIBLE
        presenter?.startCountdown(3)
        val status = presenter?.countdownSeconds
        if (status == 101) {
            ValidateActivity.launcher.launchForLogin(this, result.verifyid, email, "", presenter?.countdownSeconds!! < 10, false)
        } else if (status == 1001) {
            ValidateActivity.launcher.launchForValidateType(this, result.verifyid, email, "", presenter?.countdownSeconds!! < 10, false, 4)
        }
        val value = "${result.verifyid}&$email&"
        binding.switchText.tag = value
    }

    /**
     * Binds the toolbar that showStatus uses and keeps firstLayout hidden.
     */
    override fun bindViews() {
        super.bindViews()
        toolbar = binding.includedBar
        binding.firstLayout.visibility = View.GONE
    }

    /**
     * Passes the -UPDATE_PHONE- extra, default false, and attaches this view before returning it.
     */
    override fun createPresenter(): VerificationPresenter3 {
         return VerificationPresenter3(this, requiredExtras.getBoolean("-UPDATE_PHONE-", false)).also { it.attachView(this) }
    }

    override fun createBinding(layoutInflater: LayoutInflater): WebViewFormBinding {
        return WebViewFormBinding.inflate(layoutInflater)
    }

    /**
     * Called on every change that makes a cached request stale: edits, a method or country change,
     * and the end of a countdown. It hides the countdown label, cancels all countdowns and clears
     * the cached tag.
     */
    fun resetVerification() {
        binding.noteText.visibility = View.GONE
        resetPresenter()
        binding.switchText.tag = null
    }
}
