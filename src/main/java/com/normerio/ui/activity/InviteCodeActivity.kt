/*
 * Shows an invite-code entry screen: a hidden text field feeds seven letter boxes, and a submit
 * button sends the code to the presenter. The presenter reports back through the InviteView
 * callbacks, which show the user's own code, clear the form after a successful submit, or open a
 * balance dialog. The launch bundle sets isAfterRegister, which decides whether the back view gets
 * a click handler. Every exit goes through onBackPressed, so the caller always gets the same
 * result code.
 */
package com.normerio.ui.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseMvpActivity
import com.normerio.been.SetInviteVO
import com.normerio.greendao.manager.UserSettingsPrefs
import com.normerio.mvpframework.presenter.InvitePresenter2
import com.normerio.ui.adapter.RippleAdjuster
import com.normerio.utils.DeepLinkHelper as AppConfig
import com.normerio.utils.ResUtils as ResourceUtils
import com.normerio.widget.SimpleTextWatcher
import logging.Logger
import contract3.InviteView
import app.binding.LinearDetailBinding

class InviteCodeActivity : BaseMvpActivity<InvitePresenter2, LinearDetailBinding>(), InviteView {

    override fun showInviteCode(inviteCode: String) {
        // TextUtils.isEmpty also returns true for null, so a missing code hides the label instead
        // of showing a blank one.
        if (TextUtils.isEmpty(inviteCode)) {
            mBinding.label.visibility = View.GONE
        } else {
            mBinding.label.visibility = View.VISIBLE
            mBinding.label.text = inviteCode
        }
    }

    override fun showInviteDone() {
        // Clearing the text runs the watcher's onTextChanged, which also empties all seven boxes.
        mBinding.inputEdit.setText("")
        mBinding.optionEight.isEnabled = false
        mBinding.optionEight.setSolid(ResourceUtils.getColorById(R.color.button_disabled))
    }

    override fun handleError(error: Throwable, errorCode: Int, errorMsg: String) {
        Logger.e(error)
    }

    override fun showInviteSettings(inviteVo: SetInviteVO) {
        LogUtils.i(inviteVo)

        val bns = ResourceUtils.getStringById(R.string.invite_bonus_suffix)
        // A stored price of "5" gives "$5 ". An empty one falls back to the price field, giving
        // "$0.2 ". The trailing space is kept in the value passed to onDialogInvite.
        val titleValue = UserSettingsPrefs.instance.getInvitePrice().let {
            if (it.isEmpty()) {
                "\$$price "
            } else {
                "\$$it "
            }
        }

        // The bonus suffix is used only in this log line, not in the dialog.
        LogUtils.d(SpannableString("$titleValue$bns"))

        val titleColor = AppConfig.getDialogTitleColor()

        val content = String.format(
            ResourceUtils.getString(R.string.invite_balance_format),
            "\$${inviteVo.balance}"
        )

        // The message is passed empty here and set to the balance text below. Neither button
        // auto-dismisses; both callbacks leave the screen through onBackPressed.
        val dialog = AppConfig.buildDialog(
            this,
            ResourceUtils.getStringById(R.string.invite_dialog_title),
            "",
            R.string.dialog_negative,
            { dialog: DialogInterface?, which: Int ->
                onDialogCancel(dialog, which)
            },
            false,
            R.string.invite_friends,
            { dialog: DialogInterface?, which: Int ->
                onDialogInvite("$titleValue", dialog, which)
            },
            false
        )

        dialog.setTitleColor(titleColor)
        dialog.setMessage(content)
        // Not cancelable, so only the two buttons can close the dialog.
        dialog.setCancelable(false)
        dialog.create().show()
    }


    /**
     * Receives the formatted price string, including the "$" and trailing space, and forwards it
     * unchanged to InviteFriendActivity.
     */
    private fun onDialogInvite(price: String, dialog: DialogInterface?, which: Int) {
        InviteFriendActivity.start(this, price)
        onBackPressed()
    }

    private fun onDialogCancel(dialog: DialogInterface?, which: Int) {
        onBackPressed()
    }

    override fun requiresBundle(): Boolean {
        return true
    }

    override fun onBackPressed() {
        // Both the dialog callbacks and the back view route through here, so the caller always
        // receives this result code before the activity finishes.
        setResult(261)
        super.onBackPressed()
    }

    override fun bindBackButton() {
        super.bindBackButton()

        mBinding.inputEdit.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                // Caps the field at seven characters. Deleting inside the Editable makes the
                // watcher run again with the shortened text, so the boxes never show more than
                // seven.
                if (s.length > 7) {
                    s.delete(7, s.length)
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                // Only leading and trailing spaces are trimmed, so inner spaces still take a box.
                // Typing "abc" fills boxes one to three with A, B and C, empties boxes four to
                // seven and leaves submit disabled.
                val value = s.toString().trim()

                if (value.length > 0) {
                    mBinding.optionOne.text = "${value[0]}".uppercase()
                    mBinding.optionOne.setDrawable(ResourceUtils.getDrawableById(R.color.code_filled))
                } else {
                    mBinding.optionOne.text = ""
                    mBinding.optionOne.setDrawable(ResourceUtils.getDrawableById(R.drawable.code_box_empty))
                }

                if (value.length > 1) {
                    mBinding.optionTwo.text = "${value[1]}".uppercase()
                    mBinding.optionTwo.setDrawable(ResourceUtils.getDrawableById(R.color.code_filled))
                } else {
                    mBinding.optionTwo.text = ""
                    mBinding.optionTwo.setDrawable(ResourceUtils.getDrawableById(R.drawable.code_box_empty))
                }

                if (value.length > 2) {
                    mBinding.optionThree.text = "${value[2]}".uppercase()
                    mBinding.optionThree.setDrawable(ResourceUtils.getDrawableById(R.color.code_filled))
                } else {
                    mBinding.optionThree.text = ""
                    mBinding.optionThree.setDrawable(ResourceUtils.getDrawableById(R.drawable.code_box_empty))
                }

                if (value.length > 3) {
                    mBinding.optionFour.text = "${value[3]}".uppercase()
                    mBinding.optionFour.setDrawable(ResourceUtils.getDrawableById(R.color.code_filled))
                } else {
                    mBinding.optionFour.text = ""
                    mBinding.optionFour.setDrawable(ResourceUtils.getDrawableById(R.drawable.code_box_empty))
                }

                if (value.length > 4) {
                    mBinding.optionFive.text = "${value[4]}".uppercase()
                    mBinding.optionFive.setDrawable(ResourceUtils.getDrawableById(R.color.code_filled))
                } else {
                    mBinding.optionFive.text = ""
                    mBinding.optionFive.setDrawable(ResourceUtils.getDrawableById(R.drawable.code_box_empty))
                }

                if (value.length > 5) {
                    mBinding.optionSix.text = "${value[5]}".uppercase()
                    mBinding.optionSix.setDrawable(ResourceUtils.getDrawableById(R.color.code_filled))
                } else {
                    mBinding.optionSix.text = ""
                    mBinding.optionSix.setDrawable(ResourceUtils.getDrawableById(R.drawable.code_box_empty))
                }

                // Submit is enabled only when the trimmed text reaches seven characters. Any
                // shorter value disables it again.
                if (value.length > 6) {
                    mBinding.optionSeven.text = "${value[6]}".uppercase()
                    mBinding.optionSeven.setDrawable(ResourceUtils.getDrawableById(R.color.code_filled))

                    mBinding.optionEight.isEnabled = true
                    mBinding.optionEight.setSolid(ResourceUtils.getColorById(R.color.code_filled))
                } else {
                    mBinding.optionSeven.text = ""
                    mBinding.optionSeven.setDrawable(ResourceUtils.getDrawableById(R.drawable.code_box_empty))

                    mBinding.optionEight.isEnabled = false
                    mBinding.optionEight.setSolid(ResourceUtils.getColorById(R.color.button_disabled))
                }
            }
        })

        mBinding.inputEdit.onFocusChangeListener =
            View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                onFocusChanged(v, hasFocus)
            }

        // isAfterRegister defaults to true, so the back view gets a listener unless the bundle
        // stored false. The view itself is hidden in bindViews.
        if (isAfterRegister) {
            mBinding.optionNine.setOnClickListener { v: View ->
                onBackClicked(v)
            }
        }
    }

    private fun onFocusChanged(view: View?, hasFocus: Boolean) {
        if (hasFocus) {
            // Hides the cursor, because the typed text is shown through the letter boxes rather
            // than the field.
            mBinding.inputEdit.setCursorVisible(false)
        }
    }

    private fun onBackClicked(v: View) {
        onBackPressed()
    }

    override fun bindViews() {
        super.bindViews()

        titleBar?.text = ResourceUtils.getString(R.string.title_bar_text)
        mBinding.optionNine.visibility = View.GONE
        mBinding.optionNine.addAdjuster(RippleAdjuster(R.color.ripple))
        mBinding.optionNine.setDrawable(R.mipmap.ic_back)

        // Submit starts disabled; only the text watcher enables it once seven characters are
        // entered.
        mBinding.optionEight.visibility = View.VISIBLE
        mBinding.optionEight.isEnabled = false
        mBinding.optionEight.setSolid(ResourceUtils.getColorById(R.color.button_disabled))
        mBinding.optionEight.setOnClickListener { v: View ->
            onSubmitClicked(v)
        }

        mBinding.includedPanel.rightAction.text = ResourceUtils.getString(R.string.invite_code_action)
        mBinding.includedPanel.rightAction.visibility = View.VISIBLE
    }

    override fun createPresenter(): InvitePresenter2 {
        val presenter = InvitePresenter2(this)
        presenter.attachView(this)
        return presenter
    }

    override fun createBinding(layoutInflater: LayoutInflater): LinearDetailBinding {
        return LinearDetailBinding.inflate(layoutInflater)
    }

    private var isAfterRegister = true
    override fun onBundleReady(bundle: Bundle) {
        super.onBundleReady(bundle)
        // A missing key reads as false from Bundle.getBoolean.
        isAfterRegister = bundle.getBoolean("-isAfterRegister-")
    }

    override fun onResumeRefresh() {
        super.onResumeRefresh()
        // Runs on every resume, so bonus tips are fetched again each time the screen returns.
        presenter?.fetchBonusTips()
    }

    /**
     * Default price used by showInviteSettings when the stored invite price is empty.
     */
    private var price = "0.2"
    private fun onSubmitClicked(v: View) {
        // Sends the raw field text uppercased, without the trim the watcher applies.
        presenter?.setInviter(mBinding.inputEdit.text.toString().uppercase())
    }

    companion object {
        /* This companion under the names callers reach it by. */
        @get:JvmName("launcherAlias")
        val launcher: Companion get() = this

        /**
         * Starts the screen for a result with request code 0xfe. The flag is stored under the key
         * onBundleReady reads.
         */
        fun start(activity: Activity, isAfterRegister: Boolean) {

            val intent = Intent(activity, InviteCodeActivity::class.java)

            val bundle = Bundle()
            bundle.putBoolean("-isAfterRegister-", isAfterRegister)

            intent.putExtras(bundle)
            activity.startActivityForResult(intent, 0xfe)
        }
    }
}
