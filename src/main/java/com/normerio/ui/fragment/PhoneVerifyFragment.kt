/*
 * Lets the user enter a phone number and request a verification code by SMS or voice call, then
 * hands off to ValidateActivity. On showing, the presenter loads the country; showCountryInfo
 * displays it and triggers preRequestToVerify, and that reply shows or hides each button. A click
 * validates the number, then either reopens the pending verification stored in that button's tag
 * or asks the presenter for a new code. showVerifyRequest then starts that method's countdown,
 * tags the button and launches the check screen. showCountdown clears the tag at zero, and
 * onActivityResult finishes the activity after a successful check.
 */
package com.normerio.ui.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import app.binding.PhoneFragmentBinding
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseMvpFragment
import com.normerio.been.CountryInfo
import com.normerio.been.PreRequestToVerifyVO
import com.normerio.been.RequestToVerifyVO
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.presenter.PhoneVerifyPresenter
import com.normerio.ui.activity.InviteCodeActivity
import com.normerio.ui.activity.SelectCountryActivity
import com.normerio.ui.activity.ValidateActivity
import com.normerio.ui.adapter.RippleAdjuster
import com.normerio.utils.AppUtils
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.utils.ResUtils
import contract3.PreVerifyView
import org.greenrobot.eventbus.EventBus
import event.RegisterEvent
import event.SetAccountEvent

/**
 * 输入手机号获取验证码的界面
 */
@SuppressLint("SetTextI18n")
class PhoneVerifyFragment : BaseMvpFragment<PhoneVerifyPresenter, PhoneFragmentBinding>(), PreVerifyView {
    /**
     * 获取验证码的时间间隔秒数
     */
    private var sendLimit = 10
    /**
     * 是否是流量号的验证
     */
    private var isRover = PingMeApplication.instance.userSessionManager.isRover()
    /**
     * Set in onViewCreated: the saved INVITE_CODE value (default -1) on restore, else 0. It is
     * read only after a successful check.
     */
    private var inviteCode = -1

    private fun openCountryPicker(view: View) {
        SelectCountryActivity.start(baseActivity, ResUtils.helper.getStringById(R.string.qc))
    }

    /**
     * Both buttons share submitPhone, which picks the method from the clicked view's id.
     */
    private fun onSmsButtonClick(view: View) {
        submitPhone(view)
    }

    private fun onVoiceButtonClick(view: View) {
        submitPhone(view)
    }

    /**
     * Does nothing when FormatUtils reports the number invalid; no toast is shown here, unlike
     * submitPhone's checks.
     */
    private fun sendVerifyCode(method: Int) {
        val number = binding.phoneInput.text.toString().trim()
        if (FormatUtils.helper.isInvalidPhone(number)) {
            return
        }
        // 获取该号码的验证码
        presenter?.getVerificationCode(number, method)
    }

    /**
     * 输入手机号进行验证提交
     */
    private fun submitPhone(view: View) {
        //号码验证
        val number = binding.phoneInput.text.toString().trim()
        // A number that is empty or equal to the session user's NATIVE_PHONE is rejected with a
        // toast before any request.
        val userVO = PingMeApplication.instance.userSessionManager.getUserInfo()
        val suffix = userVO.NATIVE_PHONE
        if (number.isEmpty()) {
            AppUtils.showToast(R.string.tb)
            return
        }
        if (number == suffix) {
            AppUtils.showToast(R.string.qb)
            return
        }
        // Method 1 for the SMS button, 2 for any other view. The same codes select the countdown
        // label and the tagged button in showCountdown and showVerifyRequest.
        val method = if (view.id == binding.smsButton.id) {
            1
        } else {
            2
        }
        //判断该号码新请求的验证码数据是否还未获取验证，没有则跳转验证界面
        val tag = view.tag
        if (tag is String) {
            // The tag is written by showVerifyRequest as verifyId&fullPhone&typedNumber; fewer
            // than three parts leads to a new code request.
            val datas = tag.split("&")
            if (datas.size > 2) {
                val verifyId = datas[0]
                val tel = datas[1]
                val tag = datas[2]
                // The pending verification is reused only when its fullPhone equals the
                // presenter's trimmedTelCode followed by the typed number. For example, code 44
                // and number 7000000 must match 447000000; otherwise a new code is requested.
                if (tel == presenter?.trimmedTelCode + number) {
                    ValidateActivity.launcher.start(sendLimit, this, verifyId, tel, tag)
                } else {
                    sendVerifyCode(method)
                }
            } else {
                sendVerifyCode(method)
            }
        } else {
            sendVerifyCode(method)
        }
    }

    /**
     * Each method's button is visible only when the pre-verify reply enables that method.
     */
    override fun showPreVerify(result: PreRequestToVerifyVO) {
        if (result.sms) {
            binding.smsButton.visibility = View.VISIBLE
        } else {
            binding.smsButton.visibility = View.GONE
        }
        if (result.voiceCall) {
            binding.voiceButton.visibility = View.VISIBLE
        } else {
            binding.voiceButton.visibility = View.GONE
        }
    }

    override fun initData() {
        binding.selectCountry.countryName.setOnClickListener { openCountryPicker(it) }
        binding.smsButton.setOnClickListener { onSmsButtonClick(it) }
        binding.voiceButton.setOnClickListener { onVoiceButtonClick(it) }
    }

    override fun showCountryInfo(result: CountryInfo) {
        // Shows the country as name (+code), then asks which methods that code supports.
        binding.selectCountry.countryName.text = "${result.name} (+${result.trimTelCode})"
        presenter?.preRequestToVerify(result.trimTelCode)
    }

    override fun showVerifyRequest(result: RequestToVerifyVO, fullPhone: String, method: Int) {
        //启动倒计时
        presenter?.startCountdown(method)
        // The typed number is read again when the reply arrives and stored as the tag's third
        // part; ValidateActivity also receives it. The tag lets a later click on the same button
        // reopen this verification until the countdown ends.
        val number = binding.phoneInput.text.toString().trim()
        val tag = "${result.verifyid}&$fullPhone&$number"
        when (method) {
            1 -> binding.smsButton.tag = tag
            2 -> binding.voiceButton.tag = tag
        }
        //界面转到验证界面
        ValidateActivity.launcher.start(sendLimit, this, result.verifyid, fullPhone, number)
    }

    override fun createPresenter(): PhoneVerifyPresenter {
        return PhoneVerifyPresenter(baseActivity).also { it.attachView(this) }
    }

    override fun initView() {
        super.initView()
        val resUtils = ResUtils.helper
        // Both buttons get the same ripple colour and icon tint.
        binding.smsButton.addAdjuster(RippleAdjuster(resUtils.getColorById(R.color.u)))
        binding.voiceButton.addAdjuster(RippleAdjuster(resUtils.getColorById(R.color.u)))
        binding.smsButton.setDrawableTint(resUtils.getColorById(R.color.j))
        binding.voiceButton.setDrawableTint(resUtils.getColorById(R.color.j))
    }

    override fun createBinding(layoutInflater: LayoutInflater): PhoneFragmentBinding {
        return PhoneFragmentBinding.inflate(layoutInflater)
    }

    /**
     * A positive countdown shows and updates that method's label. Zero or less hides the label and
     * clears that button's tag, so the next click requests a fresh code. Methods other than 1 and
     * 2 are ignored.
     */
    override fun showCountdown(method: Int, countdown: Long) {
        when (method) {
            1 -> {
                if (countdown > 0) {
                    if (binding.smsCountdown.visibility == View.GONE) {
                        binding.smsCountdown.visibility = View.VISIBLE
                    }
                    binding.smsCountdown.text = "$countdown"
                } else {
                    binding.smsButton.tag = null
                    binding.smsCountdown.visibility = View.GONE
                }
            }
            2 -> {
                if (countdown > 0) {
                    if (binding.voiceCountdown.visibility == View.GONE) {
                        binding.voiceCountdown.visibility = View.VISIBLE
                    }
                    binding.voiceCountdown.text = "$countdown"
                } else {
                    binding.voiceButton.tag = null
                    binding.voiceCountdown.visibility = View.GONE
                }
            }
        }
    }

    /**
     * 验证码结果返回
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.d("=====requestCode $requestCode resultCode $resultCode mIsRover $isRover")
        // Acts only on request code 254 with result 256. Success needs the Result extra to be 257;
        // a missing key reads as 258, so it counts as failure.
        if (requestCode == 254) {
            if (resultCode == 256) {
                LogUtils.d("验证信息返回，检查是否已验证成功")
                if (data != null && data.extras != null && data.extras!!.getInt("Result", 258) == 257) {
                    // Both countdown timers are stopped before the activity finishes, whichever
                    // method was used.
                    presenter?.disposeTimer(1)
                    presenter?.disposeTimer(2)
                    // isRover is read once when the fragment is created, so a later session change
                    // does not alter which event is posted.
                    if (!isRover) {
                        EventBus.getDefault().post(RegisterEvent(true))
                    } else {
                        EventBus.getDefault().post(SetAccountEvent(true))
                        if (inviteCode == 234177) {
                            InviteCodeActivity.start(baseActivity, true)
                        }
                    }
                    baseActivity.finish()
                } else {
                    LogUtils.e("验证失败")
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) {
            inviteCode = savedInstanceState.getInt(INVITE_CODE, -1)
        } else {
            inviteCode = 0
        }
    }

    /**
     * Resets the screen on each init: the title follows login state, the send limit reaches the
     * presenter before any request, the input is emptied and set to numeric, and both layouts are
     * shown.
     */
    override fun onInit() {
        super.onInit()
        if (PingMeApplication.instance.userSessionManager.isLoggedIn()) {
            binding.title.text = ResUtils.helper.getStringById(R.string.k7)
        } else {
            binding.title.text = ResUtils.helper.getStringById(R.string.a9)
        }
        // Signing in (no account on the device) or changing a bound number gets 10, a guest binding its
        // first number 100, as on the register screen. The value goes to the presenter countdown and
        // to ValidateActivity.
        sendLimit = if (PingMeApplication.instance.userSessionManager.isPhoneRegistration) {
            10
        } else {
            100
        }
        presenter?.setCountdown(sendLimit)
        binding.phoneInput.setText("")
        binding.phoneLayout.visibility = View.VISIBLE
        binding.methodLayout.visibility = View.VISIBLE
        binding.phoneInput.inputType = InputType.TYPE_CLASS_NUMBER
    }

    /**
     * Country info is reloaded on every show, which reruns the chain from country to pre-verify to
     * button visibility.
     */
    override fun onShown() {
        super.onShown()
        presenter?.loadCountryInfo()
    }

    companion object {
        /**
         * Bundle key read in onViewCreated to restore inviteCode.
         */
        const val INVITE_CODE = "-CODE-"
    }
}
