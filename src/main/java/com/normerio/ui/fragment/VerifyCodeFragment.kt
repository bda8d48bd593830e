/*
 * Verifies an e-mail address by code. A click on superText checks the address and then does one of
 * two things: it asks VerificationPresenter2 to send a code, or it reopens ValidateActivity for a
 * code already sent to the same address. The presenter answers through showVerifyEmail and
 * showCountdown, which set and clear superText's tag. ValidateActivity's result arrives in
 * onActivityResult, which on success posts an event and finishes the host activity.
 */
package com.normerio.ui.fragment

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.RegexUtils
import com.normerio.R
import com.normerio.base.BaseMvpFragment
import com.normerio.been.RequestToVerifyVO
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.presenter.VerificationPresenter2
import com.normerio.ui.activity.ValidateActivity
import com.normerio.ui.adapter.RippleAdjuster
import com.normerio.utils.AppUtils
import com.normerio.utils.ResUtils
import com.normerio.utils.StringUtils
import contract3.RequestCodeView
import logging.Logger
import org.greenrobot.eventbus.EventBus
import app.binding.SearchFormBinding2
import event.RegisterEvent
import event.SetAccountEvent

class VerifyCodeFragment : BaseMvpFragment<VerificationPresenter2, SearchFormBinding2>(), RequestCodeView {

    /**
     * Starts at 11 and is reset in onInit; it is passed first to every ValidateActivity launch.
     */
    private var verifyType = 11

    /**
     * Read once when the fragment object is constructed, so later session changes are not seen;
     * onActivityResult uses it to pick which event to post.
     */
    private var useAlternateEvent: Boolean =
        PingMeApplication.instance.userSessionManager.hasAccount()

    private fun onVerifyClick(view: View) {
        val targetName = binding.input.text.toString().trim()
        if (!RegexUtils.isEmail(targetName)) {
            //email 格式不正确
            AppUtils.showToast(R.string.ob)
            return
        }

        // Compared exactly against the trimmed input, so the same address in different letter case
        // counts as a different account.
        if (PingMeApplication.instance.userSessionManager.currentAccount().EMAIL == targetName) {
            //验证账户和当前账户一致
            AppUtils.showToast(R.string.pb)
            return
        }

        // 标签格式: verifyId&email&
        val any = view.tag
        if (any is String) {
            val idactname = any.split("&")
            if (idactname.size > 2) {
                val id = idactname[0]
                val act = idactname[1]
                if (act == targetName) {
                    //发送用户名一致，已经发送过验证码了，直接跳转
                    ValidateActivity.launcher.startForResult(verifyType, this, id, act, "")
                } else {
                    //发送用户名不一致，重新发送
                    sendVerifyCode(3)
                }
            } else {
                sendVerifyCode(3)
            }
        } else {
            sendVerifyCode(3)
        }
    }

    /**
     * Re-reads and trims the input itself; an empty value sends nothing, and with no presenter the
     * call does nothing.
     */
    private fun sendVerifyCode(method: Int) {
        val targetName = binding.input.text.toString().trim()
        if (StringUtils.helper.isEmpty(targetName)) {
            return
        }
        presenter?.requestVerifyByEmail(targetName, method)
    }

    override fun initData() {
        binding.superText.setOnClickListener { onVerifyClick(it) }
    }

    override fun createPresenter(): VerificationPresenter2 {
        return VerificationPresenter2(baseActivity).also {
            it.attachView(this)
        }
    }

    override fun createBinding(layoutInflater: LayoutInflater): SearchFormBinding2 {
        return SearchFormBinding2.inflate(layoutInflater)
    }

    override fun initView() {
        super.initView()
        val textAdjuster = RippleAdjuster(ResUtils.helper.getColorById(R.color.colorResLowerU))
        binding.superText.addAdjuster(textAdjuster)
        binding.superText.setDrawableTint(ResUtils.helper.getColorById(R.color.colorResLowerJ))
    }

    /**
     * A positive countdown shows its number in textA; zero or less hides textA and drops the tag,
     * which ends the reuse shortcut in onVerifyClick.
     */
    override fun showCountdown(method: Int, countdown: Long) {
        if (countdown > 0) {
            if (binding.textA.visibility == View.GONE) {
                binding.textA.visibility = View.VISIBLE
            }
            binding.textA.text = countdown.toString()
        } else {
            binding.superText.tag = null
            binding.textA.visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.d("=====requestCode $requestCode resultCode $resultCode")

        // Only request code 254 with result code 256 is handled; the "Result" extra falls back to
        // 258 when absent, and only 257 counts as success.
        when (requestCode) {
            254 -> {
                if (resultCode == 256) {
                    Logger.log("验证信息返回，检查是否已验证成功")
                    if (data != null && data.extras != null) {
                        val bundle = data.extras!!
                        val result = bundle.getInt("Result", 258
                        )
                        if (result == 257) {
                            LogUtils.d("验证成功")
                            // Stops the countdown, then posts RegisterEvent if no account existed
                            // at construction and SetAccountEvent otherwise.
                            presenter?.cancelCountdown(3)
                            if (!useAlternateEvent) {
                                EventBus.getDefault().post(RegisterEvent(true))
                            } else {
                                EventBus.getDefault().post(SetAccountEvent(true))
                            }
                            //验证成功了，关闭当前页面
                            baseActivity.finish()
                        } else {
                            LogUtils.e("验证失败")
                        }
                    } else {
                        LogUtils.e("验证失败")
                    }

                }
            }
            else -> {
            }
        }
    }

    override fun onInit() {
        super.onInit()
        if (PingMeApplication.instance.userSessionManager.isLoggedIn()) {
            binding.textB.text = ResUtils.helper.getStringById(R.string.j7)
        } else {
            binding.textB.text = ResUtils.helper.getStringById(R.string.W8)
        }
        // Signing in or changing the account's e-mail gets 11, binding one 101, as on the register screen.
        verifyType = if (PingMeApplication.instance.userSessionManager.isEmailRegistration) {
            11
        } else {
            101
        }
    }

    /**
     * Starts the countdown, opens ValidateActivity with the returned verifyid, then tags superText
     * with "verifyid&email&" so onVerifyClick can reopen it without requesting again.
     */
    override fun showVerifyEmail(result: RequestToVerifyVO, email: String) {
        presenter?.startCountdown(3)
        ValidateActivity.launcher.startForResult(verifyType, this, result.verifyid, email, "")
        val tag = "${result.verifyid}&$email&"

        binding.superText.tag = tag
    }

    override fun onShown() {
        super.onShown()
    }
}
