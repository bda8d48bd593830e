/*
 * Drives a screen for a locked phone number. It shows the number card, the SMS messages received
 * for it (with a link in each message made clickable), a form to send a code SMS, and offers to
 * subscribe to the number. The host must call createBinding, then bindView, then bindListeners,
 * because bindListeners uses the toolbar binding that bindView stores. Presenter callbacks
 * (showLockVerification, showSmsList, showSendCodeResult, showSubscribeDialog, showCountryCode)
 * push data in, and user actions call back into the presenter. mLockVerification is the shared
 * state: showLockVerification sets it, and submit, copy, subscribe and exit read it.
 */
package com.normerio.multiple.wephone.activity

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import app.binding.ProfileEditBinding
import app.binding.ToolbarSearchBinding
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.been.CountryInfo
import com.normerio.been.LockVerificationVO
import com.normerio.been.SmsInfo
import com.normerio.been.VerifySmsListVO
import com.normerio.been.MelteRex
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.presenter.VerificationCodePresenter
import com.normerio.ui.activity.SelectCountryActivity
import com.normerio.utils.AppUtils
import com.normerio.utils.DeepLinkHelper
import com.normerio.utils.ResUtils
import com.normerio.widget.BottomDialog
import com.normerio.widget.CenteredImageSpan
import com.normerio.widget.CustomLinkMovementMethod
import com.normerio.widget.ExternalLinkSpan
import com.normerio.widget.MenuItemData
import com.normerio.widget.OperationHolder
import com.normerio.widget.SubscribePopup
import com.normerio.widget.ViewClickListener
import com.normerio.widget.customDialogBuilder.CustomDialogBuilder
import com.normerio.widget.customDialogBuilder.PopupMenuBuilder
import textutil.CountryCodeUtils
import strategy.VerifyStrategy
import java.util.regex.Pattern

/*
 * 显示锁号验证码的界面
 */
@SuppressLint("SetTextI18n")
class LockNumberVerifyView(
    private val activity: BaseActivity,
    private val presenter: VerificationCodePresenter?
) : VerifyStrategy<ProfileEditBinding> {
    /**
     * Null until showLockVerification runs. Until then submit sends nothing, copy returns early,
     * the subscribe popup is skipped and exit finishes at once. onSubscribeSuccessConfirm changes
     * its subStatus in place.
     */
    private var mLockVerification: LockVerificationVO? = null
    /**
     * Holds the exit confirmation so a repeated back press dismisses the old dialog before
     * building a new one, which keeps dialogs from stacking.
     */
    private var mDialog: BottomDialog? = null
    /**
     * Taken from mBinding in bindView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mToolbarMainTitleBar: ToolbarSearchBinding
    /**
     * Set only in bindView, and nearly every method here dereferences it, so any callback that
     * arrives before bindView will throw.
     */
    private lateinit var mBinding: ProfileEditBinding

    /**
     * Copies the whole SMS body as plain text; it is the action behind the "copy" entry of the
     * long-press menu built in showSmsMenu.
     */
    private class SmsCopyListener(private val info: SmsInfo) : ViewClickListener {
        override fun onClick(view: View) {
            val manager = PingMeApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val data = ClipData.newPlainText("text", info.text)
            manager.setPrimaryClip(data)
        }
    }

    // The number can still be subscribed: allowed, no new number requested and not subscribed yet
    private val canSubscribe: Boolean
        get() {
            // Each missing piece yields false: a null record, a canSub other than 1, a null
            // presenter or a pending new number. Example: canSub=1, hasNewNumber=false,
            // subStatus=0 gives true; subStatus=1 gives false.
            return if (mLockVerification?.number?.canSub == 1) {
                if (presenter != null && !presenter.hasNewNumber) {
                    mLockVerification?.number?.subStatus == 0
                } else {
                    false
                }
            } else {
                false
            }
        }

    /**
     * onSubmitClick disables the button while a send is pending, and showSendCodeResult re-enables
     * it whatever the result.
     */
    private fun setSubmitEnabled(isEnable: Boolean) {
        if (isEnable) {
            mBinding.submitButton.setSolid(ResUtils.getColorById(R.color.main_color))
            mBinding.submitButton.isEnabled = true
        } else {
            mBinding.submitButton.setSolid(ResUtils.getColorById(R.color.button_disabled))
            mBinding.submitButton.isEnabled = false
        }
    }

    private fun hideSubscribeViews() {
        mBinding.subscribeHint.visibility = View.GONE
        mBinding.subscribeLayout.visibility = View.GONE
    }

    /**
     * The replacement number is not handled here; this only asks the presenter.
     */
    private fun onChangeNumberClick(view: View) {
        presenter?.requestNewNumber()
    }

    /**
     * The two tab handlers mirror each other: the chosen tab takes the filled main colour and
     * shows its content, while the other tab is restyled and its content hidden.
     */
    private fun onLeftTabClick(view: View) {
        mBinding.leftTab.setSolid(ResUtils.getColorById(R.color.main_color))
        mBinding.leftTab.setTextColor(ResUtils.getColorById(R.color.text_light))
        mBinding.rightTab.setSolid(ResUtils.getColorById(R.color.tab_unselected))
        mBinding.rightTab.setTextColor(ResUtils.getColorById(R.color.main_color))
        mBinding.leftTabContent.visibility = View.VISIBLE
        mBinding.rightTabContent.visibility = View.GONE
    }

    private fun onRightTabClick(view: View) {
        mBinding.rightTab.setSolid(ResUtils.getColorById(R.color.main_color))
        mBinding.rightTab.setTextColor(ResUtils.getColorById(R.color.text_light))
        mBinding.leftTab.setSolid(ResUtils.getColorById(R.color.tab_unselected))
        mBinding.leftTab.setTextColor(ResUtils.getColorById(R.color.main_color))
        mBinding.rightTabContent.visibility = View.VISIBLE
        mBinding.leftTabContent.visibility = View.GONE
    }

    /**
     * The picker opens only when more than one code is offered; with one code the label keeps the
     * value set in showLockVerification.
     */
    private fun onCountryCodeClick(view: View) {
        val smsTelCodeList = mLockVerification?.number!!.smsTelCodeList
        if (smsTelCodeList.size > 1) {
            SelectCountryActivity.startWithCodes(activity, ResUtils.getStringById(R.string.select_country), smsTelCodeList)
        }
    }

    /**
     * Validates the phone first, then the code. Each failure shows the error bar, marks only that
     * field's border and returns, so one error shows at a time.
     */
    private fun onSubmitClick(view: View) {
        val phone: String = mBinding.phoneInput.text.toString()
        val code: String = mBinding.codeInput.text.toString()
        if (TextUtils.isEmpty(phone)) {
            mBinding.tipBar.visibility = View.VISIBLE
            mBinding.tipBar.text = ResUtils.getStringById(R.string.phone_empty)
            mBinding.tipBar.setTextColor(ResUtils.getColorById(R.color.text_light))
            mBinding.tipBar.setSolid(ResUtils.getColorById(R.color.error_tip_bg))
            mBinding.phoneInputLayout.background = ResUtils.getDrawableById(R.drawable.input_error_bg)
            return
        }
        // Resets the phone border once the phone passes, clearing any earlier error mark.
        mBinding.phoneInputLayout.background = ResUtils.getDrawableById(R.drawable.input_normal_bg)
        if (TextUtils.isEmpty(code)) {
            mBinding.tipBar.visibility = View.VISIBLE
            mBinding.tipBar.text = ResUtils.getStringById(R.string.code_empty)
            mBinding.tipBar.setTextColor(ResUtils.getColorById(R.color.text_light))
            mBinding.tipBar.setSolid(ResUtils.getColorById(R.color.error_tip_bg))
            mBinding.codeInputLayout.background = ResUtils.getDrawableById(R.drawable.input_error_bg)
            return
        }
        mBinding.codeInputLayout.background = ResUtils.getDrawableById(R.drawable.input_normal_bg)
        mBinding.tipBar.visibility = View.GONE
        if (mLockVerification != null) {
            // Disabled before the request so a second tap cannot send twice; showSendCodeResult
            // turns it back on.
            setSubmitEnabled(false)
            // The recipient is the label's digits plus the typed number. Example: label "+1" and
            // input "5550100" give "15550100". The locked number and its app go along as sender
            // context.
            val telCode = mBinding.countryCode.text.toString().replace("+", "")
            if (presenter != null) {
                presenter.sendCodeSms(
                    mLockVerification?.number!!.phone,
                    telCode + phone,
                    code,
                    mLockVerification?.number!!.app
                )
            }
        }
    }

    private fun onSubscribeButtonClick(view: View) {
        showSubscribePopup()
    }

    private fun onBackClick(view: View) {
        confirmExit()
    }

    private fun onRefreshClick(view: View) {
        presenter?.fetchSmsListOnce()
    }

    /**
     * Copies only the local part of the locked number: the telCode-length prefix is cut off and
     * spaces are removed. Example: telCode "1" and phone "15550100" copy "5550100".
     */
    private fun onCopyClick(view: View) {
        val lockVerification = mLockVerification ?: return
        LogUtils.i(lockVerification)
        val manager = PingMeApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val text = mLockVerification?.number?.phone?.substring(mLockVerification?.number?.telCode?.length!!)
        val data = ClipData.newPlainText("text", text?.replace(" ", ""))
        manager.setPrimaryClip(data)
        mBinding.tipBar.visibility = View.VISIBLE
        mBinding.tipBar.text = ResUtils.getStringById(R.string.copied)
        mBinding.tipBar.setTextColor(ResUtils.getColorById(R.color.success_tip_text))
        mBinding.tipBar.setSolid(ResUtils.getColorById(R.color.success_tip_bg))
        mBinding.copyButton.setDrawable(ResUtils.getDrawableById(R.mipmap.ic_copied))
        // After 3000 ms the tip bar hides and the copy icon reverts. Each tap schedules its own
        // revert, so rapid taps can hide the bar early for a later tap.
        view.postDelayed({
            mBinding.tipBar.visibility = View.GONE
            mBinding.copyButton.setDrawable(ResUtils.getDrawableById(R.mipmap.ic_copy))
        }, 3000)
    }

    private fun updateSubscribeViews(show: Boolean) {
        if (show) {
            showSubscribeViews()
        } else {
            hideSubscribeViews()
        }
    }

    private fun showSubscribeViews() {
        mBinding.subscribeHint.visibility = View.VISIBLE
        mBinding.subscribeLayout.visibility = View.VISIBLE
    }

    /**
     * The six-int anchor holds the holder's left, top, right and bottom in window coordinates,
     * then the touch point it recorded. Returning true consumes the long press.
     */
    private fun showSmsMenu(info: SmsInfo, holder: OperationHolder): Boolean {
        val location = IntArray(6)
        val position = intArrayOf(0, 0)
        holder.getLocationInWindow(position)
        location[0] = position[0]
        location[1] = position[1]
        location[2] = holder.measuredWidth + position[0]
        location[3] = holder.measuredHeight + position[1]
        location[4] = holder.touchX
        location[5] = holder.touchY
        LogUtils.i(location)
        val builder = PopupMenuBuilder(activity)
            .setAnchorLocation(location)
        // The copy entry is added only when CountryCodeUtils.hasText accepts the SMS text; no
        // other entries are added here.
        if (CountryCodeUtils.hasText(info.text)) {
            builder.addItem(MenuItemData(R.string.copy, SmsCopyListener(info)))
        }
        builder.build().show()
        return true
    }

    /**
     * Passes the popup the local part of the number (prefix cut off as in onCopyClick), the rent,
     * the code rate and the next payment date. On confirm it subscribes with the app and the full
     * phone, then dismisses the popup.
     */
    private fun showSubscribePopup() {
        if (mLockVerification != null) {
            val melteRex = MelteRex()
            melteRex.telCode = mLockVerification!!.number.telCode
            melteRex.phone = mLockVerification!!.number.phone.substring(mLockVerification!!.number.telCode.length)
            melteRex.subRent = mLockVerification!!.number.subRent
            melteRex.codeRate = mLockVerification!!.number.codeRate
            melteRex.paymentDate = mLockVerification!!.number.nextPaymentDate
            SubscribePopup.show(activity, melteRex, object : SubscribePopup.OnConfirmListener {
                override fun onConfirm(popupWindow: PopupWindow) {
                    presenter?.subscribeNumber(mLockVerification!!.number.app, mLockVerification!!.number.phone)
                    popupWindow.dismiss()
                }
            })
        }
    }

    override fun createBinding(layoutInflater: LayoutInflater): ProfileEditBinding {
        return ProfileEditBinding.inflate(layoutInflater)
    }

    override fun setProgressVisible(visible: Boolean) {
        if (visible) {
            mBinding.progressLayout.visibility = View.VISIBLE
        } else {
            mBinding.progressLayout.visibility = View.GONE
        }
    }

    /**
     * Asks before leaving only while the number can still be subscribed; otherwise the activity
     * finishes directly. Any previous dialog is dismissed first.
     */
    override fun confirmExit() {
        if (mLockVerification != null && canSubscribe) {
            mDialog?.dismiss()
            mDialog = null
            mDialog = CustomDialogBuilder(activity)
                .setIcon(R.mipmap.ic_dialog_warning)
                .setTitle(R.string.exit_dialog_title)
                .setMessage(R.string.exit_dialog_message)
                .setPositiveButtonWithColor(R.string.subscribe, { dialog, which -> onExitSubscribeClick(dialog, which) }, R.color.main_color)
                .setNegativeButton(R.string.exit) { dialog, which -> onExitClick(dialog, which) }
                .create()
            mDialog?.show()
        } else {
            activity.finish()
        }
    }

    /**
     * Builds the number card background in code as a rectangle filled with card_bg and rounded by
     * card_corner_radius. It also hides the progress overlay until the presenter asks for it.
     */
    override fun bindView(viewBinding: ProfileEditBinding) {
        mBinding = viewBinding
        mToolbarMainTitleBar = mBinding.toolbarMainTitleBar
        mToolbarMainTitleBar.toolbarTitle.visibility = View.VISIBLE
        mToolbarMainTitleBar.toolbarTitle.text = ResUtils.getStringById(R.string.lock_verification_title)
        mBinding.progressLayout.visibility = View.GONE
        mBinding.subscribeButton.text = ResUtils.getStringById(R.string.subscribe_button)
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.setColor(ResUtils.getColorById(R.color.card_bg))
        drawable.cornerRadius = ResUtils.getDimenPixels(R.dimen.card_corner_radius).toFloat()
        mBinding.numberCard.background = drawable
    }

    override fun bindListeners() {
        mBinding.changeNumber.setOnClickListener { onChangeNumberClick(it) }
        mBinding.leftTab.setOnClickListener { onLeftTabClick(it) }
        // Runs right after the left tab's listener is set, so the left tab starts selected;
        // clicking before that line would have no handler.
        mBinding.leftTab.performClick()
        mBinding.rightTab.setOnClickListener { onRightTabClick(it) }
        mBinding.countryCode.setOnClickListener { onCountryCodeClick(it) }
        mBinding.submitButton.setOnClickListener { onSubmitClick(it) }
        mBinding.subscribeButton.setOnClickListener { onSubscribeButtonClick(it) }
        mToolbarMainTitleBar.toolbarBack.setOnClickListener { onBackClick(it) }
        mBinding.refreshButton.setOnClickListener { onRefreshClick(it) }
        mBinding.copyButton.setOnClickListener { onCopyClick(it) }
    }

    override fun showCountryCode(countryInfo: CountryInfo) {
        // The "+" added here is stripped again in onSubmitClick before sending.
        mBinding.countryCode.text = "+${countryInfo.trimTelCode}"
    }

    override fun showSubscribeDialog() {
        CustomDialogBuilder(activity)
            .setIcon(R.mipmap.ic_dialog_success)
            .setTitle(R.string.subscribe_success_title)
            .setMessage(R.string.subscribe_success_message)
            .setPositiveButton(R.string.ok) { dialog, which -> onSubscribeSuccessConfirm(dialog, which) }
            .create()
            .show()
    }

    /**
     * Stores the record before anything reads canSubscribe, defaults the country label to the
     * first offered code, and sets the subscribe area's visibility. It then renders the number
     * and, last, starts SMS polling once the screen has its data.
     */
    override fun showLockVerification(result: LockVerificationVO) {
        LogUtils.i(result)
        mLockVerification = result
        if (result.number.canSendCodeSms) {
            mBinding.sendCodeLayout.visibility = View.VISIBLE
        } else {
            mBinding.sendCodeLayout.visibility = View.GONE
        }
        val number = result.number
        val telCode = number.telCode
        val phone = number.phone
        if (mLockVerification?.number!!.smsTelCodeList.size > 0) {
            mBinding.countryCode.text = "+" + mLockVerification?.number!!.smsTelCodeList[0]
        }
        updateSubscribeViews(canSubscribe)
        mBinding.appName.text = number.appName
        // Unsubscribed: plain "(+1) 5550100". Subscribed: the text gets two leading spaces, and a
        // centred icon span over index 0..1 replaces the first one. The trailing spaces pad the
        // end, and the subscribe area is hidden.
        if (number.subStatus == 0) {
            val localPhone = phone.substring(telCode.length)
            mBinding.phoneNumber.text = "(+$telCode) $localPhone"
        } else {
            val localPhone = phone.substring(telCode.length)
            val text: CharSequence = "  (+$telCode) $localPhone   "
            val spannable = SpannableString(text)
            val drawable = ResUtils.getDrawableById(R.mipmap.ic_subscribed)
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            val span = CenteredImageSpan(drawable)
            spannable.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            mBinding.phoneNumber.text = spannable
            hideSubscribeViews()
        }
        mBinding.tip.text = number.tip
        mBinding.subTip.text = number.subTip
        presenter?.pollVerificationSms()
    }

    /**
     * Rebuilds the list on every call: existing rows are removed first. An empty list leaves the
     * container empty and returns before the subscribe area is refreshed.
     */
    override fun showSmsList(result: VerifySmsListVO) {
        mBinding.smsContainer.removeAllViews()
        if (result.smsList.isEmpty()) {
            return
        }
        LogUtils.d(
            mLockVerification?.number?.canSub,
            presenter?.hasNewNumber,
            mLockVerification?.number?.subStatus
        )
        updateSubscribeViews(canSubscribe)
        for (info in result.smsList) {
            // Inflated without a parent; the layout params are supplied at addView so each row
            // fills the width and wraps its height.
            val itemView = LayoutInflater.from(activity).inflate(R.layout.item_verify_sms, null)
            val textView = itemView.findViewById<TextView>(R.id.sms_text)
            val dateView = itemView.findViewById<TextView>(R.id.sms_date)
            val holder = itemView.findViewById<OperationHolder>(R.id.operation_holder)
            textView.text = info.text
            textView.background = null
            textView.setPadding(0, 0, 0, ResUtils.getDimenPixels(R.dimen.sms_padding_bottom))
            val text = info.text
            val linkColor = ResUtils.getColorById(R.color.link_color)
            // A long press on the row's holder opens the copy menu anchored at that row and touch
            // point.
            holder.setOnLongClickListener { showSmsMenu(info, holder) }
            // The pattern is chosen by a plain substring check on the body. A body containing
            // "https" uses the first pattern, one containing only "http" uses the second, and any
            // other body looks for a "www" run.
            val pattern = when {
                info.text.contains("https") -> Pattern.compile("https?://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]")
                info.text.contains("http") -> Pattern.compile("http?://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]")
                else -> Pattern.compile("www[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]")
            }
            val matcher = pattern.matcher(info.text)
            // Only the first match is linked; any later URLs in the same message stay plain text.
            if (matcher.find()) {
                val url = matcher.group()
                if (url.contains("http") || url.contains("www")) {
                    val spannable = SpannableString(text)
                    val start = text.indexOf(url)
                    // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. The span covers the first
                    // occurrence of the matched URL text.
                    spannable.setSpan(ExternalLinkSpan(activity, url, linkColor), start, start + url.length, 33)
                    textView.text = spannable
                    // The text view takes touches once it has a movement method, so it gets its
                    // own long-press handler to keep the menu reachable on linked text.
                    textView.setOnLongClickListener { showSmsMenu(info, holder) }
                    val movementMethod = CustomLinkMovementMethod.getSharedInstance() as CustomLinkMovementMethod
                    textView.movementMethod = movementMethod
                } else {
                    textView.text = text
                    textView.movementMethod = null
                }
            } else {
                textView.text = text
                textView.movementMethod = null
            }
            dateView.text = info.date
            mBinding.smsContainer.addView(
                itemView,
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            )
        }
    }

    /**
     * On success the inputs are cleared and a non-cancelable dialog must be confirmed. The
     * subscribe area is re-evaluated because canSubscribe may have changed. Either way the submit
     * button is re-enabled.
     */
    override fun showSendCodeResult(success: Boolean) {
        if (success) {
            mBinding.phoneInput.setText("")
            mBinding.codeInput.setText("")
            CustomDialogBuilder(activity)
                .setIcon(DeepLinkHelper.getLockDialogIconRes())
                .setTitle(R.string.send_success_title)
                .setMessage(R.string.send_success_message)
                .setConfirmButton(R.string.ok, { dialog, which -> onSendSuccessConfirm(dialog, which) }, false)
                .setCancelable(false)
                .create()
                .show()
            updateSubscribeViews(canSubscribe)
        }
        setSubmitEnabled(true)
    }

    /**
     * The exit dialog's subscribe choice leads into the same popup as the subscribe button instead
     * of leaving.
     */
    private fun onExitSubscribeClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        showSubscribePopup()
    }

    private fun onExitClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        activity.finish()
    }

    private fun onSendSuccessConfirm(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * Redraws the number with the subscribed icon, as showLockVerification does, and sets
     * subStatus to 1 locally. canSubscribe is then false, so the subscribe area stays hidden and a
     * later back press finishes without asking.
     */
    private fun onSubscribeSuccessConfirm(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        if (mLockVerification != null) {
            val telCode = mLockVerification!!.number.telCode
            val phone = mLockVerification!!.number.phone
            val localPhone = phone.substring(mLockVerification!!.number.telCode.length)
            val text: CharSequence = "  (+$telCode) $localPhone   "
            val spannable = SpannableString(text)
            val drawable = ResUtils.getDrawableById(R.mipmap.ic_subscribed)
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            val span = CenteredImageSpan(drawable)
            spannable.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            mBinding.phoneNumber.text = spannable
            mLockVerification?.number?.subStatus = 1
        }
        mBinding.progressLayout.visibility = View.GONE
        hideSubscribeViews()
        AppUtils.onSubscriptionChanged(activity)
    }
}
