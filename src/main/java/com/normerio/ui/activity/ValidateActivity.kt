/*
 * Collects a verification code typed by the user and sends it, along with the values the launcher
 * passed in, to an account presenter for a phone or email check or update. The companion's
 * launchers pack a code, two parameter strings and either a mode int or flags into intent extras,
 * and start this screen with request code 254. onBundleReady copies these extras into fields that
 * verifyCode and bindViews read. Typing fills four digit boxes and submits the code once four
 * characters exist. Presenter callbacks then open dialogs or other screens, or close this one
 * through onBackPressed, which hands result 256 back to the launcher.
 */
package com.normerio.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseFragment
import com.normerio.base.BaseMvpActivity
import com.normerio.been.ProfileVO
import com.normerio.greendao.manager.UserSettingsPrefs
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.presenter.AccountPresenter
import com.normerio.utils.CountryManager
import com.normerio.utils.DeepLinkHelper
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.utils.ResUtils
import com.normerio.widget.SimpleTextWatcher
import com.normerio.widget.customDialogBuilder.CustomDialogBuilder
import contract3.LoginView
import databinding.ActivityValidateBinding
import event.RefreshEvent
import logging.Logger
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements LoginView so that AccountPresenter can call back into navigateAfterLogin, handleError
 * and showLoginPage after a request finishes.
 */
class ValidateActivity : BaseMvpActivity<AccountPresenter, ActivityValidateBinding>(), LoginView {
    /**
     * Holds the "code" extra and is passed as the first argument to each presenter call made by
     * verifyCode.
     */
    private lateinit var mCode: String
    /**
     * Holds the "parameter_main" extra; it is the third presenter argument and is also shown as
     * the phone text when mSubParameter is blank.
     */
    private lateinit var mParameter: String
    private lateinit var mSubParameter: String
    private var isValidateLogin: Boolean = false
    private var isUpdatePhone: Boolean = false
    /**
     * Holds the "-STATE-" extra; verifyCode acts only on 10, 11, 100 and 101, so any other value
     * means typed codes are never sent.
     */
    private var mState = 0
    override fun createBinding(layoutInflater: LayoutInflater): ActivityValidateBinding {
        return ActivityValidateBinding.inflate(layoutInflater)
    }

    companion object Launcher {
        /* This companion under the names callers reach it by. */
        @get:JvmName("launcherAlias")
        val launcher: Launcher get() = this

        /**
         * Puts all four values into one Bundle and starts this screen from an activity, so the
         * result comes back to that activity's onActivityResult with request code 254.
         */
        fun start(
            mode: Int,
            activity: BaseActivity,
            code: String,
            parameterMain: String,
            parameterSub: String
        ) {
            val intent = Intent(activity, ValidateActivity::class.java)
            val bundle = Bundle()
            bundle.putString("code", code)
            bundle.putString("parameter_main", parameterMain)
            bundle.putString("parameter_sub", parameterSub)
            bundle.putInt("-STATE-", mode)
            intent.putExtras(bundle)
            activity.startActivityForResult(intent, 254)
        }

        /**
         * Same extras as the activity overload, but fragment.startActivityForResult delivers the
         * result to the fragment rather than to its host activity.
         */
        fun start(
            mode: Int,
            fragment: BaseFragment,
            code: String,
            parameterMain: String,
            parameterSub: String
        ) {
            val intent = Intent(
                fragment.context,
                ValidateActivity::class.java
            )
            val bundle = Bundle()
            bundle.putString("code", code)
            bundle.putString("parameter_main", parameterMain)
            bundle.putString("parameter_sub", parameterSub)
            bundle.putInt("-STATE-", mode)
            intent.putExtras(bundle)
            fragment.startActivityForResult(intent, 254)
        }

        /**
         * Only forwards to the fragment overload of start; no other behaviour is added.
         */
        fun startForResult(mode: Int, fragment: BaseFragment, code: String, parameterMain: String, parameterSub: String) =
            start(mode, fragment, code, parameterMain, parameterSub)

        /**
         * Writes the two booleans and no "-STATE-" extra, so onBundleReady falls back to state 0
         * for screens opened this way.
         */
        fun launchForLogin(
            activity: BaseActivity,
            verifyid: String,
            toInfo: String,
            phoneNumber: String, sound: Boolean, isLogin: Boolean
        ) {
            val intent = Intent(activity, ValidateActivity::class.java)
            val bundle = Bundle()
            bundle.putString("code", verifyid)
            bundle.putString("parameter_main", toInfo)
            bundle.putString("parameter_sub", phoneNumber)
            // The arguments sound and isLogin are stored under the keys isValidateLogin and
            // isUpdatePhone respectively.
            bundle.putBoolean("isValidateLogin", sound)
            bundle.putBoolean("isUpdatePhone", isLogin)
            intent.putExtras(bundle)
            activity.startActivityForResult(intent, 254)
        }

        fun launchForValidateType(
            activity: BaseActivity,
            verifyid: String,
            toInfo: String,
            phoneNumber: String, sound: Boolean, isLogin: Boolean, sourceType: Int
        ) {
            val intent = Intent(activity, ValidateActivity::class.java)
            val bundle = Bundle()
            bundle.putString("code", verifyid)
            bundle.putString("parameter_main", toInfo)
            bundle.putString("parameter_sub", phoneNumber)
            bundle.putBoolean("isValidateLogin", sound)
            bundle.putBoolean("isUpdatePhone", isLogin)
            // Adds a "validateType" int on top of what launchForLogin writes; onBundleReady does
            // not read that key.
            bundle.putInt("validateType", sourceType)
            intent.putExtras(bundle)
            activity.startActivityForResult(intent, 254)
        }
    }

    override fun onBundleReady(bundle: Bundle) {
        super.onBundleReady(bundle)
        // The !! throws NullPointerException if any of the three string keys is missing, and every
        // launcher in the companion puts all three.
        mCode = bundle.getString("code")!!
        mParameter = bundle.getString("parameter_main")!!
        mSubParameter = bundle.getString("parameter_sub")!!
        // If the key is absent, the value defaults to 0.
        mState = bundle.getInt("-STATE-", 0)
        Logger.debug(
            ValidateActivity::class.java.simpleName,
            "mCode " + mCode + " mParameter " + mParameter + " mSubParameter " + mSubParameter + " isValidateLogin " + isValidateLogin + " isUpdatePhone " + isUpdatePhone
        )
    }

    override fun requiresBundle(): Boolean {
        return true
    }

    override fun createPresenter(): AccountPresenter {
        val presenter =
            AccountPresenter(this)
        // The view is attached before the presenter is returned, so its callbacks can reach this
        // activity from the first request.
        presenter.attachView(this)
        return presenter
    }

    override fun showLoginPage() {
        // Closing through onBackPressed makes sure the result intent is set before the screen
        // finishes.
        onBackPressed()
    }

    private fun verifyCode(code: String) {
        // The entered code itself is not written to the log
        LogUtils.d("verifyId $mCode" + " 验证码 ****" + " telCodePhone " + mParameter + " isValidateLogin " + isValidateLogin)
        // For example, with mState 100 and the input "1234", the call becomes updatePhone(mCode,
        // "1234", mParameter); if presenter is null, nothing is sent.
        when (mState) {
            10 -> presenter?.validatePhoneCode(mCode, code, mParameter)
            11 -> presenter?.validateEmailCode(mCode, code, mParameter)
            100 -> presenter?.updatePhone(mCode, code, mParameter)
            101 -> presenter?.updateEmail(mCode, code, mParameter)
        }
    }

    /**
     * Returned in the "Result" extra; it stays 258 until navigateAfterLogin sets 257, so the
     * launcher can tell whether that callback ran.
     */
    private var mResultCode = 258

    override fun navigateAfterLogin(hasSetInviter: Boolean, isEmailVerifyToLogin: Boolean) {
        Logger.info("hasSetInviter: $hasSetInviter")
        mResultCode = 257
        // The dialog branch needs both the email-verify flag and an active session; if either is
        // missing, control falls to the invite-code or profile path below.
        if (isEmailVerifyToLogin && PingMeApplication.instance.userSessionManager.isLoggedIn) {
            if (!hasSetInviter) {
                CustomDialogBuilder(this)
                    .setIcon(DeepLinkHelper.getProfileIconRes())
                    .setTitle(R.string.Q8)
                    .setMessage(R.string.R8)
                    .setPositiveButton(R.string.l3) { dialog, which ->
                        dialog?.dismiss()
                        // Records that the prompt was answered, then closes with result 257.
                        UserSettingsPrefs.setUnlockRewardsShown(true)
                        onBackPressed()
                    }
                    .setNegativeButton(R.string.gd) { dialog, which ->
                        dialog?.dismiss()
                        // Opens UpdateNumAndSetAccActivity with the argument 10 and then closes
                        // this screen, so the back stack does not return here.
                        UpdateNumAndSetAccActivity.start(
                            this,
                            10
                        )
                        onBackPressed()
                    }
                    .create()
                    .show()
            } else {
                onBackPressed()
            }
        } else {
            if (!hasSetInviter) {
                // This path does not close the screen, so the result stays pending until the user
                // backs out.
                InviteCodeActivity.start(this, true)
            } else {
                showProfileDialog()
            }
        }
    }

    private fun showProfileDialog() {
        // Checks whether ChooseLineActivity is currently visible; the profile dialog is shown only
        // when that is true and no session is logged in.
        val isExistActivity =
            PingMeApplication.instance.isActivityVisible(ChooseLineActivity::class.java)
        LogUtils.d("isExistActivity $isExistActivity")
        val data = PingMeApplication.instance.userSessionManager.isLoggedIn
        if (!data && isExistActivity) {
            val deepLinkHelper: DeepLinkHelper = DeepLinkHelper
            // Check profile status
            deepLinkHelper.fetchProfile(
                this,
                this
            ) { vo: ProfileVO ->
                val result = deepLinkHelper.combineStatus(
                    vo.getProfileStatus(),
                    vo.getUseCaseStatus()
                )
                // A combined status of 2 shows no dialog and also leaves this screen open.
                if (result == 2) {
                    return@fetchProfile
                }
                CustomDialogBuilder(this@ValidateActivity)
                    .setIcon(deepLinkHelper.getUseCaseIconRes())
                    .setTitle(R.string.o7)
                    .setMessage(R.string.U9)
                    .setPositiveButton(R.string.J4) { dialog, which ->
                        dialog?.dismiss()
                        // The login state is read again at click time rather than reused from the
                        // check above, since it may change while the dialog is open.
                        val isLoggedIn =
                            PingMeApplication.instance.userSessionManager.isLoggedIn
                        // Statuses 1 and 100 go to checkProfileStatus, whose callback closes this
                        // screen; any other status opens UpdateYourProfileActivity and closes at
                        // once.
                        when (result) {
                            1 -> deepLinkHelper.checkProfileStatus(
                                1,
                                isLoggedIn,
                                this@ValidateActivity
                            ) {
                                onBackPressed()
                            }
                            100 -> deepLinkHelper.checkProfileStatus(
                                100,
                                isLoggedIn,
                                this@ValidateActivity
                            ) {
                                onBackPressed()
                            }
                            else -> {
                                UpdateYourProfileActivity.start(
                                    this@ValidateActivity,
                                    false
                                )
                                onBackPressed()
                            }
                        }
                    }
                    .setNegativeButton(R.string.l7
                    ) { dialog, which ->
                        dialog?.dismiss()
                        val session =
                            PingMeApplication.instance.userSessionManager.currentSession()
                        // Passes the current session's phone and tele code to setCallerId before
                        // ManagerNumberActivity opens.
                        deepLinkHelper.setCallerId(
                            session.getPHONE(),
                            session.getTELE_CODE()
                        )
                        ManagerNumberActivity.start(this@ValidateActivity)
                        onBackPressed()
                    }
                    .create()
                    .show()
            }
        } else {
            // When the profile check does not apply, the screen simply closes with the current
            // result code.
            onBackPressed()
        }
    }

    override fun handleError(throwable: Throwable, returnCode: Int, message: String) {
        when (returnCode) {
            200020 -> {
                // Clearing the input makes the text watcher run with empty text, which resets all
                // four boxes and sends nothing.
                binding.codeInput.setText("")
            }
            200017 -> {
                // Only 200020 and 200017 are handled here; any other return code leaves the screen
                // as it is.
                onBackPressed()
            }
        }
    }

    override fun bindBackButton() {
        super.bindBackButton()
        // Box n shows character n-1 of the trimmed input, or goes back to the empty drawable if
        // the input is shorter.
        binding.codeInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                super.onTextChanged(s, start, before, count)
                val code = s.toString().trim()
                val length = code.length
                // For example, the input "12" fills digit1 and digit2 and clears digit3 and
                // digit4; no request is sent until a fourth character arrives.
                if (length > 0) {
                    binding.digit1.setText(
                        code.substring(
                            0,
                            1
                        )
                    )
                    binding.digit1.setDrawable(ResUtils.getDrawable(R.color.p))
                } else {
                    binding.digit1.setText("")
                    binding.digit1.setDrawable(ResUtils.getDrawable(R.drawable.X))
                }
                if (length > 1) {
                    binding.digit2.setText(
                        code.substring(
                            1,
                            2
                        )
                    )
                    binding.digit2.setDrawable(ResUtils.getDrawable(R.color.p))
                } else {
                    binding.digit2.setText("")
                    binding.digit2.setDrawable(ResUtils.getDrawable(R.drawable.X))
                }
                if (length > 2) {
                    binding.digit3.setText(
                        code.substring(
                            2,
                            3
                        )
                    )
                    binding.digit3.setDrawable(ResUtils.getDrawable(R.color.p))
                } else {
                    binding.digit3.setText("")
                    binding.digit3.setDrawable(ResUtils.getDrawable(R.drawable.X))
                }
                if (length > 3) {
                    binding.digit4.setText(
                        code.substring(
                            3,
                            4
                        )
                    )
                    binding.digit4.setDrawable(ResUtils.getDrawable(R.color.p))
                    // This runs on every change that leaves four or more characters, and it passes
                    // the whole trimmed string, so "12345" is sent in full.
                    verifyCode(code)
                } else {
                    binding.digit4.setText("")
                    binding.digit4.setDrawable(ResUtils.getDrawable(R.drawable.X))
                }
            }
        })
        binding.codeInput.onFocusChangeListener =
            View.OnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    // The cursor is hidden when the input gains focus and is not turned back on
                    // when focus is lost.
                    binding.codeInput.isCursorVisible = false
                }
            }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyEvent(event: RefreshEvent) {
        // Sends whatever is in the input again, trimmed, without the four-character check that the
        // text watcher applies.
        verifyCode(binding.codeInput.text.toString().trim())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            254 -> when (resultCode) {
                // Only result 261 on request 254 reopens the profile dialog; other results are
                // ignored here.
                261 -> showProfileDialog()
            }
        }
    }

    override fun onBackPressed() {
        val resultIntent = Intent()
        val extras = Bundle()
        LogUtils.d("mResultCode $mResultCode")
        extras.putInt("Result", mResultCode)
        resultIntent.putExtras(extras)
        // setResult must come before super.onBackPressed, because the result is fixed once the
        // activity finishes.
        setResult(256, resultIntent)
        super.onBackPressed()
    }

    override fun bindViews() {
        super.bindViews()
        titleBar?.setText(ResUtils.getString(R.string.qc))
        // set mobile phone
        if (!FormatUtils.isBlankOrNull(mSubParameter)) {
            val numUtil = PhoneNumberUtil.getInstance()
            var phoneNumber: PhoneNumber
            phoneNumber =
                if (TextUtils.isEmpty(UserSettingsPrefs.userSettingsInfo.getMY_SELECT_COUNTRY())) {
                    numUtil.parse(
                        mSubParameter,
                        CountryManager.countryByNetworkOrLocale.shortName
                    )
                } else {
                    numUtil.parse(
                        mSubParameter,
                        UserSettingsPrefs.userSettingsInfo.getMY_SELECT_COUNTRY()
                    )
                }
            // INTERNATIONAL format shows the country code followed by the number, grouped with
            // spaces.
            binding.phoneText.setText(
                numUtil.format(
                    phoneNumber,
                    PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL
                )
            )
        } else {
            // With no phone number passed in, the main parameter is shown as it is, without
            // formatting.
            binding.phoneText.setText(mParameter)
        }
    }
}
