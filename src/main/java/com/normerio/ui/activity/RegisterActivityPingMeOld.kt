/*
 * Runs a screen that requests a verification code for a phone number or an email address, opens
 * ValidateActivity to enter it, and reports the outcome when the user leaves.
 * VerificationPresenter3 pushes results back through the RequestVerifyView callbacks, which update
 * the form, start countdowns and launch ValidateActivity. The submit view's tag caches the last
 * request as "verifyid&target&code", so a repeated submit for the same target reopens
 * ValidateActivity instead of asking for a new code. Any edit, tab switch, method change, country
 * change or countdown end clears that tag. `mode` selects the active input, and the presenter's
 * countdownSeconds holds the page-mode value written by switchPageMode, which the submit and back
 * paths read.
 */
package com.normerio.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.view.Choreographer
import android.view.LayoutInflater
import android.view.View
import app.binding.ToolbarSearchBinding
import app.binding.WebViewFormBinding
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.RegexUtils
import com.normerio.R
import com.normerio.base.BaseMvpActivity
import com.normerio.been.CountryInfo
import com.normerio.been.PreRequestToVerifyVO
import com.normerio.been.RequestToVerifyVO
import com.normerio.mvpframework.presenter.VerificationPresenter3
import com.normerio.utils.DeepLinkHelper
import com.normerio.utils.KeyboardHeightWatcher
import com.normerio.utils.ResUtils
import com.normerio.utils.AppUtils as ToastUtil
import com.normerio.widget.SimpleTextWatcher
import com.normerio.widget.customDialogBuilder.CustomDialogBuilder
import contract3.RequestVerifyView
import event.RegisterEvent
import event.SetAccountEvent
import org.greenrobot.eventbus.EventBus

/**
 * The presenter is built and attached in createPresenter. The bundle extras, made mandatory by
 * requiresBundle, supply the title, the request code, the update-phone flag and the layout flag.
 */
@SuppressLint("SetTextI18n")
class RegisterActivityPingMeOld : BaseMvpActivity<VerificationPresenter3, WebViewFormBinding>(), RequestVerifyView {
    /**
     * Set to true only in onActivityResult, when ValidateActivity reports Result 257.
     * onBackPressed posts an event only while it is true.
     */
    private var verified = false

    companion object

    private lateinit var mToolbarMainTitleBar: ToolbarSearchBinding
    /**
     * Filled from the "-CODE-" extra in createPresenter, with -1 as the default. onBackPressed
     * compares it with 100026 to decide whether to start ProofIdentityActivity.
     */
    private var requestCode = -1
    /**
     * Also written by updateInputMode. requestVerifyCode reads it to pick which input to send, the
     * submit handler to choose its checks, and onResume to decide whether to reload country info.
     */
    private var mode = 0 // 0:手机号,1:邮箱

    override fun initTitle() {
        titleBar?.setText(requiredExtras.getString("-FROM-"))
    }

    /**
     * Shows only the delivery options the presenter reports for the current country, and unchecks
     * any option it hides. SMS wins when both exist: sms=true and voiceCall=true checks
     * maleButton, while sms=false and voiceCall=true checks femaleButton. If both are false
     * nothing is checked, and the phone submit path then sends no request.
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
        } else if (result.voiceCall) {
            binding.femaleButton.isChecked = true
        }
    }

    override fun onResumeRefresh() {
        super.onResumeRefresh()
        // Re-runs the presenter's attach hook on each resume refresh from the base class.
        presenter?.onViewAttached()
    }

    /**
     * A name N with trimTelCode "44" renders as "N (+44)". The CountryInfo is kept in the tag.
     * Changing country drops any cached request and asks the presenter which delivery methods that
     * code allows; the answer arrives in showPreVerify.
     */
    override fun showCountryInfo(result: CountryInfo) {
        binding.titleText.text = result.name + " (+" + result.trimTelCode + ")"
        binding.titleText.tag = result

        resetVerifyState()
        presenter?.preRequestToVerify(result.trimTelCode)
        clearErrorState()
    }

    private fun clearErrorState() {
    }

    override fun requiresBundle() = true

    @SuppressLint("SetJavaScriptEnabled")
    override fun bindBackButton() {
        super.bindBackButton()
        titleBar?.setOnClickListener { finish() }

        // Editing the number clears the cached request, so the next submit asks for a fresh code
        // instead of reopening ValidateActivity for the old number. It also hides the error area
        // that showVerifyError revealed.
        binding.passwordInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                resetVerifyState()
                if (binding.fourthLayout.visibility == View.VISIBLE) {
                    binding.fourthLayout.visibility = View.GONE
                }
            }
        })

        // The same invalidation applies to the email input.
        binding.emailInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                resetVerifyState()
                if (binding.fourthLayout.visibility == View.VISIBLE) {
                    binding.fourthLayout.visibility = View.GONE
                }
            }
        })


        // The view swap and reset run only when the phone tab is not already active (separator
        // hidden). switchPageMode runs either way.
        binding.bottomLayout.setOnClickListener {
            mode = 0 // 0:手机号, 1:邮箱
            if (binding.separator.visibility == View.GONE) {
                binding.separator.visibility = View.VISIBLE
                binding.divider.visibility = View.GONE

                binding.secondLayout.visibility = View.GONE
                binding.thirdLayout.visibility = View.VISIBLE

                binding.emailInput.setText("")
                clearErrorState()
                binding.fourthLayout.visibility = View.GONE

                resetVerifyState()
            }
            // Keeps the page-mode band while switching to phone: below 10 becomes 0, otherwise 10.
            // Both are even, so updateInputMode selects phone.
            if (presenter?.countdownSeconds!! < 10)
                switchPageMode(0)
            else
                switchPageMode(10)
        }

        // Email counterpart of the phone tab: the band becomes 1 or 11, both odd, so
        // updateInputMode selects email.
        binding.topLayout.setOnClickListener {
            mode = 1 // 0:手机号, 1:邮箱
            if (binding.divider.visibility == View.GONE) {
                binding.divider.visibility = View.VISIBLE
                binding.separator.visibility = View.GONE

                binding.thirdLayout.visibility = View.GONE
                binding.secondLayout.visibility = View.VISIBLE

                binding.passwordInput.setText("")
                clearErrorState()
                binding.fourthLayout.visibility = View.GONE
                resetVerifyState()
            }
            if (presenter?.countdownSeconds!! < 10)
                switchPageMode(1)
            else
                switchPageMode(11)
        }

        binding.titleText.setOnClickListener { SelectCountryActivity.start(this, ResUtils.getStringById(R.string.qc)) }
        // The cached tag belongs to the previously chosen method, so switching between the two
        // radio buttons drops it. The web view is reloaded only if it already has a page.
        binding.genderGroup.setOnCheckedChangeListener { _, _ ->
            if (!TextUtils.isEmpty(binding.webView.url)) {
                binding.webView.reload()
            }
            resetVerifyState()
            clearErrorState()
        }
        enableSubmitButton()
        // Phone path: an empty number shows toast tb. If the tag matches telCode plus the input,
        // ValidateActivity reopens with the stored id and code; for example, tag "v1&441234&1234"
        // with telCode "44" and input "1234" matches split[1]. Otherwise radio e6 requests method
        // 1 and f6 requests method 2.
        binding.switchText.setOnClickListener { view ->
            if (mode == 0) {
                if (TextUtils.isEmpty(binding.passwordInput.text.toString().trim())) {
                    ToastUtil.show(R.string.tb)
                    return@setOnClickListener
                }
                val json = view.tag
                if (json is String) {
                    val split = json.split("&")
                    if (split.size > 2) {
                        if (split[1] == "${presenter?.getTelCode()}${binding.passwordInput.text}") {
                            ValidateActivity.launchForLogin(this, split[0], split[1], split[2], presenter?.countdownSeconds!! < 10, presenter?.countdownSeconds == 1000)
                            return@setOnClickListener
                        }
                    }

                    if (binding.genderGroup.checkedRadioButtonId == R.id.e6) {
                        requestVerifyCode(1)
                    } else if (binding.genderGroup.checkedRadioButtonId == R.id.f6) {
                        requestVerifyCode(2)
                    }
                } else {
                    if (binding.genderGroup.checkedRadioButtonId == R.id.e6) {
                        requestVerifyCode(1)
                    } else if (binding.genderGroup.checkedRadioButtonId == R.id.f6) {
                        requestVerifyCode(2)
                    }
                }
            } else { // mode == 1
                val email = binding.emailInput.text.toString().trim()
                // The emptiness check runs before the format check.
                if (TextUtils.isEmpty(email)) {
                    ToastUtil.show(R.string.sb)
                    return@setOnClickListener
                }
                if (!RegexUtils.isEmail(email)) {
                    ToastUtil.show(R.string.ob)
                    return@setOnClickListener
                }
                val json = view.tag
                if (json is String) {
                    val split = json.split("&")
                    if (split.size > 2 && split[1] == email) {
                        ValidateActivity.launchForLogin(this, split[0], split[1], "", presenter?.countdownSeconds!! < 10, false)
                        return@setOnClickListener
                    } else {
                        requestVerifyCode(3)
                    }
                } else {
                    requestVerifyCode(3)
                }
            }
        }

        // Attaches the keyboard watcher to the content view from a frame callback delayed by 200
        // ms.
        Choreographer.getInstance().postFrameCallbackDelayed({ _: Long ->
            KeyboardHeightWatcher.attachWithListener(findViewById(android.R.id.content), object : KeyboardHeightWatcher.KeyboardListener {
                override fun onKeyboardShown() {
                    LogUtils.d("softShow")
                }

                // Toast ob appears on hide only when the email field holds non-blank text that
                // RegexUtils rejects. Blank fields and valid addresses stay silent.
                override fun onKeyboardHidden() {
                    LogUtils.d("softHide")
                    if (TextUtils.isEmpty(binding.passwordInput.text.toString().trim()) && TextUtils.isEmpty(binding.emailInput.text.toString().trim())) {
                        return
                    }
                    if (TextUtils.isEmpty(binding.emailInput.text.toString().trim()) || RegexUtils.isEmail(binding.emailInput.text.toString().trim()))
                        return
                    ToastUtil.show(R.string.ob)
                }
            })
        }, 200)
        DeepLinkHelper.setupWebView(binding.webView, this)
    }

    /**
     * Sends the untrimmed text of the active input. The method is 1 or 2 from the phone radio
     * buttons, or 3 for email.
     */
    private fun requestVerifyCode(method: Int) {
        val str = if (mode == 0) {
            binding.passwordInput.text.toString()
        } else {
            binding.emailInput.text.toString()
        }
        presenter?.requestVerificationCode(str, method)
    }

    /**
     * Runs once at setup and again whenever showCountdown reaches zero.
     */
    private fun enableSubmitButton() {
        binding.switchText.isEnabled = true
        val submitButton = binding.switchText
        submitButton.setSolid(ResUtils.getColorById(R.color.p))
        binding.switchText.setTextColor(ResUtils.getColorById(R.color.h0))
    }

    /**
     * The trailing "&" in the cached tag keeps split size at 3, so the email check in the submit
     * handler can match. ValidateActivity gets an empty code here.
     */
    override fun showVerifyEmail(result: RequestToVerifyVO, email: String) {
        binding.noteText.visibility = View.VISIBLE
        presenter?.startCountdown(3)

        ValidateActivity.launchForLogin(this, result.verifyid, email, "", presenter?.countdownSeconds!! < 10, false)
        binding.switchText.tag = "${result.verifyid}&$email&"
    }

    /**
     * Cancels the countdowns for methods 1, 2 and 3, whichever one was started.
     */
    private fun resetVerifyRequests() {
        presenter?.cancelCountdown(1)
        presenter?.cancelCountdown(2)
        presenter?.cancelCountdown(3)
    }

    /**
     * mToolbarMainTitleBar must be assigned here, before switchPageMode or updateInputMode use it.
     * "-NEED_SETPHONE-" shows only the phone input and hides firstLayout. Otherwise the phone tab
     * is preselected and the toolbar's right action is shown.
     */
    override fun bindViews() {
        super.bindViews()
        mToolbarMainTitleBar = binding.includedBar
        if (requiredExtras.getBoolean("-NEED_SETPHONE-", false)) {
            mode = 0
            binding.secondLayout.visibility = View.GONE
            binding.thirdLayout.visibility = View.VISIBLE
            binding.firstLayout.visibility = View.GONE
        } else {
            binding.separator.visibility = View.VISIBLE
            binding.divider.visibility = View.GONE
            binding.thirdLayout.visibility = View.VISIBLE
            binding.secondLayout.visibility = View.GONE
            mToolbarMainTitleBar.rightAction.visibility = View.VISIBLE
        }
    }

    /**
     * Reveals the error area and loads vo.url into the web view. The dialog appears only if the
     * web view is already visible; this method never changes its visibility. The old URL is logged
     * before it is replaced.
     */
    override fun showVerifyError(vo: RequestToVerifyVO, detailMessage: String) {
        binding.fourthLayout.visibility = View.VISIBLE
        if (binding.webView.visibility == View.VISIBLE) {
            CustomDialogBuilder(this)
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

    override fun createPresenter(): VerificationPresenter3 {
        val bundle = requiredExtras
        // apply attaches this activity before the presenter is returned, and reads the request
        // code from the same bundle.
        return VerificationPresenter3(this, bundle.getBoolean("-UPDATEPHONE-", false)).apply {
            attachView(this@RegisterActivityPingMeOld)
            this@RegisterActivityPingMeOld.requestCode = bundle.getInt("-CODE-", -1)
        }
    }

    override fun createBinding(layoutInflater: LayoutInflater): WebViewFormBinding {
        return WebViewFormBinding.inflate(layoutInflater)
    }

    /**
     * Stores `to` in countdownSeconds as the page band. Below 10 shows firstLayout and both tabs;
     * 10 to 999 hides firstLayout and lets updateInputMode pick the tab; 1000 and above only
     * relabel. The phone input is cleared in every case.
     */
    fun switchPageMode(to: Int) {
        presenter?.countdownSeconds = to
        binding.passwordInput.setText("")
        if (to < 10) {
            mToolbarMainTitleBar.rightAction.setText(ResUtils.getStringById(R.string.v6))
            binding.hintText.setText(ResUtils.getStringById(R.string.Ya))
            binding.firstLayout.visibility = View.VISIBLE
            updateInputMode(to)
            // updateInputMode has just hidden one tab link; these two lines show both again, so
            // they must come after it.
            binding.bottomLayout.visibility = View.VISIBLE
            binding.topLayout.visibility = View.VISIBLE
        } else if (to in 10..999) {
            mToolbarMainTitleBar.rightAction.setText(ResUtils.getStringById(R.string.n7))
            binding.hintText.setText(ResUtils.getStringById(R.string.Ya))
            binding.firstLayout.visibility = View.GONE
            updateInputMode(to)
            // 101 is odd, so it takes the email input, plus label jd.
            if (to == 101) {
                binding.firstLayout.visibility = View.GONE
                mToolbarMainTitleBar.rightAction.setText(ResUtils.getStringById(R.string.jd))
            }
        } else {
            mToolbarMainTitleBar.rightAction.setText(ResUtils.getStringById(R.string.Qa))
            binding.hintText.setText(ResUtils.getStringById(R.string.Ya))
            binding.firstLayout.visibility = View.GONE
        }
    }

    /**
     * Parity selects the input: 0 and 10 choose phone with a numeric keypad, while 1, 11 and 101
     * choose email. The opposite tab's link stays visible so the user can switch.
     */
    private fun updateInputMode(to: Int) {
        if (to % 2 == 0) {
            mode = 0
            binding.passwordInput.hint = ResUtils.getStringById(R.string.A1)
            binding.passwordInput.inputType = InputType.TYPE_CLASS_NUMBER
            binding.thirdLayout.visibility = View.VISIBLE
            binding.secondLayout.visibility = View.GONE

            binding.bottomLayout.visibility = View.VISIBLE
            binding.topLayout.visibility = View.GONE
        } else {
            mode = 1
            binding.emailInput.hint = ResUtils.getStringById(R.string.z1)
            binding.emailInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            binding.secondLayout.visibility = View.VISIBLE
            binding.thirdLayout.visibility = View.GONE

            binding.bottomLayout.visibility = View.GONE
            binding.topLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Caches "verifyid&phone&code", where code is the current phone input, so a later submit can
     * match split[1]. The two flags passed on are band below 10 and band equal to 1000.
     */
    override fun showVerifyRequest(result: RequestToVerifyVO, phone: String, method: Int) {
        binding.noteText.visibility = View.VISIBLE
        presenter?.startCountdown(method)
        val code = binding.passwordInput.text.toString()

        ValidateActivity.launchForLogin(this, result.verifyid, phone, code, presenter?.countdownSeconds!! < 10, presenter?.countdownSeconds == 1000)
        binding.switchText.tag = "${result.verifyid}&$phone&$code"
    }

    /**
     * A positive value shows, for example, "(42s)". Zero or below clears the cache, so the next
     * submit requests a new code.
     */
    override fun showCountdown(method: Int, countdown: Long) {
        if (countdown > 0) {
            binding.noteText.text = "(${countdown}s)"
        } else {
            resetVerifyState()
            enableSubmitButton()
        }
    }

    /**
     * Shared reset for edits, tab and method switches, country changes and countdown end. It hides
     * the countdown label, cancels all countdowns and clears the cached request.
     */
    fun resetVerifyState() {
        binding.noteText.visibility = View.GONE
        resetVerifyRequests()
        binding.switchText.tag = null
    }

    override fun showError(error: Throwable) {
        CustomDialogBuilder(this)
                .setMessage(error.message)
                .setConfirmButton { dialog, _ ->
                    dialog.dismiss()
                }
                .buildDialog()
                .show()
        binding.webView.reload()
    }

    /**
     * Only request 254 with result 256 is examined. A missing "Result" extra defaults to 258 and
     * counts as failure. Only 257 marks the user verified and leaves through onBackPressed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 254) {
            if (resultCode == 256) {
                LogUtils.d("验证信息返回，检查是否已验证成功")
                if (data != null && data.extras != null) {
                    val result = data.extras!!.getInt("Result", 258)
                    if (result == 257) {
                        LogUtils.d("验证成功")
                        verified = true
                        /*只要验证成功即退出验证页*/
                        onBackPressed()
                    } else LogUtils.w("验证失败")
                } else LogUtils.w("验证失败")
            }
        }
    }

    /**
     * Countdowns are cancelled first. When verified, band below 10 posts RegisterEvent; otherwise
     * it posts SetAccountEvent and, for request code 100026, starts ProofIdentityActivity. Result
     * 259 is set in every case, including a plain back press.
     */
    override fun onBackPressed() {
        resetVerifyRequests()
        LogUtils.d(presenter?.countdownSeconds, verified)
        if (verified)
            if (presenter?.countdownSeconds!! < 10)
                EventBus.getDefault().post(RegisterEvent(verified))
            else {
                EventBus.getDefault().post(SetAccountEvent(verified))
                if (requestCode == 100026) ProofIdentityActivity.start(this)
            }
        setResult(259)
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        // Country info reloads only in phone mode. Its arrival in showCountryInfo clears the
        // cached request and re-queries the delivery methods.
        if (mode == 0) presenter?.loadCountryInfo()
    }
}
