/*
 * Runs a dial-pad screen. The user types a number on a grid keypad into a phone input, sees recent
 * calls or matching contacts below it, and starts a call through the presenter, which answers
 * through the RecentCallView callbacks. Key presses go from KeypadAdapter into phoneInput, whose
 * change listener asks the presenter either to reload recents or to search contacts. Taps on the
 * recent list go through onClickContactListener, which fills the input. The activity registers
 * with EventBus in onResumeRefresh and unregisters in onDestroy. The adapters and listener are
 * lateinit fields set in bindViews, so any callback that reaches them earlier would throw.
 */
package com.normerio.ui.activity

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Choreographer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseMvpActivity
import com.normerio.been.AccountInfo
import com.normerio.been.CountryInfo
import com.normerio.been.QRatesVO
import com.normerio.greendao.entry.ContactVO
import com.normerio.greendao.entry.RecentVO
import com.normerio.greendao.manager.UserSettingsPrefs
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.presenter.CallPresenter
import com.normerio.ui.adapter.KeypadAdapter
import com.normerio.ui.adapter.RecentContactAdapter
import com.normerio.ui.fragment.AccountChooserDialog
import com.normerio.utils.AppUtils
import com.normerio.utils.DeepLinkHelper
import com.normerio.utils.DeviceUtils as PhoneFormatHelper
import com.normerio.utils.ResUtils
import com.normerio.utils.ScreenUtils
import com.normerio.utils.StringUtils
import com.normerio.widget.EditableItemListener
import com.normerio.widget.PhoneEditText
import com.normerio.widget.WrapContentGridLayoutManager
import com.normerio.widget.WrapContentLinearLayoutManager
import com.normerio.widget.customDialogBuilder.CustomDialogBuilder
import app.binding.ActivityKeypadBinding
import contract3.RecentCallView
import logging.Logger
import textutil.CountryCodeUtils
import event.AddressBookChangedEvent
import event.BalanceCheckEvent
import event.CloudChangedEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@SuppressLint("SetTextI18n")
class KeypadActivity : BaseMvpActivity<CallPresenter, ActivityKeypadBinding>(), RecentCallView {

    companion object {
        /**
         * Stores the caller label and the number under "-K_FROM-" and "-K_NUMBER-". bindViews,
         * onNewIntent and showRecents read these same keys, so the names must stay in step.
         */
        fun start(activity: Activity, from: String, number: String) {
            val intent = Intent(activity, KeypadActivity::class.java)
            val bundle = Bundle()
            bundle.putString("-K_FROM-", from)
            bundle.putString("-K_NUMBER-", number)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    /**
     * Used only inside this activity, both for taps on the recent list and for replaying a preset
     * number in showRecents.
     */
    interface OnNumberSelectedListener {
        fun onNumberSelected(number: String, shouldRebuild: Boolean)
    }

    /**
     * Both flags are read once, when the activity object is built. onResume combines them with the
     * call pin to set contactsButton visibility, so config changes made later are not seen by this
     * instance.
     */
    private val enableContacts = PingMeApplication.instance.cacheDaoManager.getAppConfig().enableContacts
    private val enablePhoneContacts = PingMeApplication.instance.cacheDaoManager.getAppConfig().enablePhoneContacts
    private lateinit var keyPadAdapter: KeypadAdapter
    private lateinit var homeAdapter: RecentContactAdapter
    private lateinit var onClickContactListener: OnNumberSelectedListener
    /**
     * Set at the end of animateKeypad right after the animation starts, not when it ends. The
     * toggle button and onNumberSelected read it to decide between dialing and revealing the
     * keypad.
     */
    private var keypadShown = true
    private lateinit var contactLayoutManager: WrapContentLinearLayoutManager

    override fun createBinding(inflater: LayoutInflater) = ActivityKeypadBinding.inflate(inflater)

    override fun createPresenter(): CallPresenter = CallPresenter(this).also { it.attachView(this) }

    /**
     * Returns true; requiredExtras is read in bindViews, onNewIntent, showRecents and the
     * number-change listener.
     */
    override fun requiresBundle() = true

    /**
     * hide or show the keypad with an animation
     */
    private fun animateKeypad(show: Boolean) {
        // The visibility of hideKeypadBar is switched at once, before the animation runs, not when it ends.
        binding.hideKeypadBar.visibility = if (show) View.VISIBLE else View.GONE

        // The reveal is centred on the bottom middle of keypadLayout, so the keypad grows upward
        // from there when shown and shrinks back to it when hidden.
        if (AppUtils.supportsCircularReveal()) {
            // Takes the larger of half the measured width and the height. For example, width 1080
            // and height 700 compare 540 with 700, giving a radius of 700.
            val maxRadius = if (binding.keypadLayout.measuredWidth / 2 > binding.keypadLayout.height) binding.keypadLayout.measuredWidth / 2 else binding.keypadLayout.height
            val circularReveal = if (show) {
                ViewAnimationUtils.createCircularReveal(binding.keypadLayout, binding.keypadLayout.measuredWidth / 2,
                    binding.keypadLayout.measuredHeight, 0f, maxRadius.toFloat())
            } else {
                ViewAnimationUtils.createCircularReveal(binding.keypadLayout, binding.keypadLayout.measuredWidth / 2,
                    binding.keypadLayout.measuredHeight, maxRadius.toFloat(), 0f)
            }
            circularReveal.addListener(KeypadActivityAnimatorC(show, this))
            circularReveal.duration = 300
            circularReveal.start()
        } else {
            // The fallback slides the layout instead. Its top edge moves between the screen bottom
            // and the screen bottom minus the keypad's measured height, with l[0] used as the
            // right edge and l[1] as the bottom edge.
            val h = binding.keypadLayout.measuredHeight
            val va = ValueAnimator.ofFloat(0f, 1f)
            val l = ScreenUtils.helper.getScreenSize()
            va.addUpdateListener { animation ->
                var radio = animation.animatedValue as Float
                if (!show) radio = 1 - radio
                // With a screen height of 2000, h 800 and an animated value of 0.25, showing
                // places the top at 2000 - 200 = 1800. Hiding flips the ratio to 0.75, which
                // places it at 1400, so the top moves down from 1200 to 2000 over the run.
                val curH = (l[1] - h * radio).toInt()
                binding.keypadLayout.layout(0, curH, l[0], l[1])
            }
            va.addListener(KeypadActivityAnimatorD(show, this))
            va.duration = 300
            va.start()
        }
        // Recorded as soon as the animation starts, so a second tap during the 300 ms already sees
        // the new state.
        keypadShown = show
    }

    /**
     * Presenter errors are only logged; nothing is shown to the user.
     */
    override fun handleError(throwable: Throwable, returnCode: Int, message: String) {
        Logger.e(throwable)
    }

    override fun showRecents(result: List<RecentVO>) {
        // After the list is filled, a true "-NEW_PHONE_NUMBER-" extra replays "-K_NUMBER-" through
        // onClickContactListener. The number-change listener sets the flag back to false once the
        // input becomes blank, which ends the replays.
        homeAdapter.setRecentItems(result.toMutableList())
        if (requiredExtras.getBoolean("-NEW_PHONE_NUMBER-",
                false)) {
            onClickContactListener.onNumberSelected(
                requiredExtras.getString("-K_NUMBER-", ""),
                requiredExtras.getBoolean("-SHOULD_REBUILD-", false))
        }
    }

    override fun showRecent(result: RecentVO) {
        if (result != null) {
            binding.phoneInput.setPhoneText(result.phone)
        }
    }

    override fun showDialedNumber(result: String) {
        // The presenter's string goes to keyPadAdapter.setBalance, the same place onResumeRefresh
        // puts the stored balance.
        keyPadAdapter.setBalance(result)
    }

    override fun showCountryInfo(result: CountryInfo) {
        Logger.debug("onGetCountryInfoSuccess:" + result)
        val countryCode = result.trimTelCode
        // For example, trimTelCode 44 is shown as "+44". onNumberSelected later reads this label
        // back to strip the code from picked numbers.
        binding.countryCodeText.text = "+" + countryCode
    }

    override fun showMatchedContacts(result: List<ContactVO>) {
        val input = binding.phoneInput.text.toString().trim()
        // Results that arrive after the input was emptied are dropped, so they do not replace the
        // recent list shown for blank input.
        if (!StringUtils.helper.isBlankOrNull(input))
            homeAdapter.setContactResults(result.toMutableList(), input)
    }

    override fun showCallTarget(telCode: String, phone: String) {
        // The code is written into the input itself, so the separate label is hidden. telCode "1"
        // with phone "2125550123" gives "+1 2125550123"; a blank phone gives just "+1".
        binding.countryCodeText.visibility = View.GONE
        if (StringUtils.helper.isBlankOrNull(phone)) {
            binding.phoneInput.setPhoneText("+$telCode")
        } else {
            binding.phoneInput.setPhoneText("+$telCode $phone")
        }
    }

    override fun showRates(result: QRatesVO, number: String, callImmediately: Boolean) {
        // callImmediately comes unchanged from dialNumber: true from the toggle icon, false from
        // the call button.
        ChooseLineActivity.LAUNCHER.start(this, result, number, null, callImmediately)
    }

    //===================================================================
    // lifecycle
    //===================================================================
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetAllRecent(cloudChangedEvent: CloudChangedEvent) {
        LogUtils.d("CloudChangedEvent")
        // Runs on the main thread and reloads the whole recent list whenever cloud data changes.
        presenter?.loadAllRecent()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyEvent(event: AddressBookChangedEvent) {
        LogUtils.d("ContactChangeEvent")
        // Same reload as for cloud changes, so recent rows reflect the changed address book.
        presenter?.loadAllRecent()
    }

    /**
     * refreshes the balance shown on the keypad
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReCheckBalance(event: BalanceCheckEvent) {
        // When the event asks for a refresh, the presenter fetches the balance. Otherwise the
        // user's stored nativeBalance is formatted to two decimals and shown.
        if (event.shouldRefresh()) {
            presenter?.checkBalance()
        } else {
            val balance =
                PingMeApplication.instance.userSessionManager.queryUser().nativeBalance
            keyPadAdapter.setBalance(StringUtils.helper.formatFloatTwoDecimal(balance.toFloat()))
        }
    }

    override fun onResumeRefresh() {
        super.onResumeRefresh()
        // Pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this)
        presenter?.clearMissedCalls()
        presenter?.showBluetoothPermissionDialog()

        val balance = PingMeApplication.instance.userSessionManager.queryUser().nativeBalance
        // Shows the locally stored balance at once, before any BalanceCheckEvent arrives.
        keyPadAdapter.setBalance(StringUtils.helper.formatFloatTwoDecimal(balance.toFloat()))
    }

    override fun onResume() {
        super.onResume()
        presenter?.loadCountryInfo()
        presenter?.loadAllRecent()
        val callPin = PingMeApplication.instance.userSessionManager.queryUser().callpin
        LogUtils.d("enablePhoneContacts " + enablePhoneContacts.toString() + " ,callPin " + (if (callPin.isNullOrEmpty()) "empty" else "set"))
        // The contacts button appears only when at least one contacts flag is on and a call pin is
        // set. INVISIBLE rather than GONE keeps its space, so the other controls do not shift.
        if ((enableContacts || enablePhoneContacts) && CountryCodeUtils.isNotBlank(callPin)) {
            binding.contactsButton.visibility = View.VISIBLE
        } else {
            binding.contactsButton.visibility = View.INVISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 254
            && resultCode == 260
            && data != null
        ) {
            val callRates = data.extras?.getParcelable<QRatesVO>(
                "-QRatesVO-")

            InCallActivity.start(callRates!!)
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent, so later reads of the activity's extras see the new number
        // rather than the one the activity was first started with.
        this.intent = intent

        var number = requiredExtras.getString("-K_NUMBER-", "")
        // A number with "+" is reduced to its national part when parsing succeeds; for example,
        // "+1 2125550123" becomes "2125550123".
        if (number.startsWith("+")) {
            val phoneNumber = PhoneFormatHelper.parse(number)
            if (phoneNumber != null) {
                number = phoneNumber.nationalNumber.toString()
            }
        }
        // Only a number that still starts with "+" (parsing returned null) is sent to
        // analyzeNumber. Anything else goes straight into the input. Both paths wait 200 ms for a
        // frame callback, so they run after the views are laid out.
        if (!StringUtils.helper.isBlankOrNull(number) && number.startsWith("+")) {
            Choreographer.getInstance().postFrameCallbackDelayed({ presenter?.analyzeNumber(number) }, 200)
        } else {
            Choreographer.getInstance().postFrameCallbackDelayed({ binding.phoneInput.setText(number) }, 200)
        }
    }

    //===================================================================
    // binding
    //===================================================================
    override fun bindViews() {
        super.bindViews()

        binding.toggleIcon.setDrawable(ResUtils.helper.getDrawableById(
            DeepLinkHelper.instance.getCallButtonIcon()))

        // Numbers with "+" go to analyzeNumber, whose answer arrives in showCallTarget. For other
        // numbers the country label is shown again and, when shouldRebuild is set, a leading
        // country code matching the label is removed before the number is written.
        onClickContactListener = object : OnNumberSelectedListener {
            override fun onNumberSelected(number: String, shouldRebuild: Boolean) {
                // fills in the selected number, stripping the current country code if asked to
                var number: String? = number
                if (number!!.startsWith("+")) {
                    presenter?.analyzeNumber(number)
                } else {
                    binding.countryCodeText.visibility = View.VISIBLE
                    if (shouldRebuild) {
                        val countryCode = binding.countryCodeText.text.toString()
                            .replace(" ", "")
                        if (number.startsWith(countryCode)) {
                            number = number.replaceFirst(countryCode, "").trim()
                        } else {
                            // For example, label "+44" and number "44 7700900123": the first check
                            // fails because the number lacks "+", then "44" matches and is
                            // removed, and trimming leaves "7700900123".
                            val countryCode0 = countryCode.substring(1)
                            if (number.startsWith(countryCode0)) {
                                number = number
                                    .replaceFirst(countryCode.substring(1), "")
                                    .trim()
                            }
                        }
                        binding.phoneInput.setPhoneText(number)
                    } else {
                        binding.phoneInput.setPhoneText(number)
                    }
                }
                // Reveals a hidden keypad so the filled-in number can be dialed straight away.
                if (!keypadShown) {
                    animateKeypad(true)
                }
            }
        }
        homeAdapter = RecentContactAdapter(
            this,

            /* item click event */
            object : RecentContactAdapter.OnPhoneSelectListener {
                override fun onPhoneSelected(phone: String, isSameCountry: Boolean,
                    shouldRebuild: Boolean) {
                    // For a number from another country, the label is cleared and country info
                    // reloaded; showCountryInfo fills it in again later. Until then,
                    // onNumberSelected sees an empty label.
                    if (!isSameCountry) {
                        binding.countryCodeText.text = ""
                        presenter?.loadCountryInfo()
                    }
                    onClickContactListener.onNumberSelected(phone, shouldRebuild)
                }
            },

            /** delete and blacklist options */
            object : EditableItemListener<RecentVO> {
                // Swipe actions on a recent row map as follows: a change deletes the entry, an
                // insert removes the normalized number from the blacklist, and an update adds it
                // to the blacklist.
                override fun onItemChanged(position: Int, m: RecentVO) {
                    presenter?.deleteRecent(m)
                }

                override fun onItemInserted(position: Int, m: RecentVO) {
                    val phoneNumber = m.phone
                    val number = PhoneFormatHelper.normalize(phoneNumber)
                    presenter?.removeFromBlacklist(number)
                }

                override fun onItemUpdated(position: Int, m: RecentVO) {
                    val phoneNumber = m.phone
                    val number = PhoneFormatHelper.normalize(phoneNumber)
                    presenter?.addToBlacklist(number)
                }
            },

            //onAddClick
            object : RecentContactAdapter.OnAddClickListener {
                // The tapped row's screen location is passed on to handleRecentClick, which
                // positions the account chooser popup from it.
                override fun onAddClick(location: IntArray, recentVO: RecentVO) {
                    val userAccount = AccountInfo()
                    val destCountry = recentVO.destCountry
                    var telCode = recentVO.phone
                    telCode = StringUtils.helper.extractTelCode(telCode, destCountry)
                    var phone = recentVO.phone
                    if (phone.contains(" ")) {
                        telCode = phone.substring(0, phone.indexOf(" "))
                        phone = phone.substring(phone.indexOf(" ") + 1)
                    }
                    userAccount.telCode = telCode.replace("+", "").trim()
                    userAccount.phone = phone.replace("+", "").trim()
                    handleRecentClick(location,recentVO)
                }
            })
        contactLayoutManager = WrapContentLinearLayoutManager(this)
        binding.contactList.layoutManager = contactLayoutManager
        // The list's size does not depend on its contents, so adapter changes skip a full relayout
        // of the RecyclerView.
        binding.contactList.setHasFixedSize(true)
        binding.contactList.adapter = homeAdapter


        keyPadAdapter = KeypadAdapter(this, object : KeypadAdapter.OnKeyPadListener {
            override fun onNumberClick(number: Int) {
                // Digit and sign keys edit phoneInput directly; its change listener then triggers
                // the search or recent reload.
                binding.phoneInput.insertDigit(number)
            }

            override fun onSignClick(sign: String) {
                binding.phoneInput.insertSign(sign)
                // Typing "+" means the user will enter a country code by hand, so the separate
                // label is hidden.
                if (sign == "+") binding.countryCodeText.visibility = View.GONE
            }

            override fun onClear() {
                // This callback opens RechargeActivity rather than touching the input.
                RechargeActivity.launch(this@KeypadActivity, ResUtils.helper.getStringById(R.string.La))
            }

            override fun onCall() {
                // Removes a character from non-blank input; on blank input it does nothing.
                val input = binding.phoneInput.text.toString()
                if (StringUtils.helper.isBlankOrNull(input)) {
                } else {
                    binding.phoneInput.deleteCharacter()
                }
            }
        }, true)
        // The keypad grid is laid out in three columns.
        binding.keypadGrid.layoutManager = WrapContentGridLayoutManager(this, 3)
        binding.keypadGrid.setHasFixedSize(true)
        binding.keypadGrid.adapter = keyPadAdapter

        // The title comes from "-K_FROM-", falling back to the string resource qc.
        titleBar?.text = requiredExtras.getString("-K_FROM-",
            ResUtils.helper.getStringById(R.string.qc))
        // Same number handling as onNewIntent, applied to the starting intent.
        var number = requiredExtras.getString("-K_NUMBER-", "")
        if (number.startsWith("+")) {
            val phoneNumber = PhoneFormatHelper.parse(number)
            if (phoneNumber != null) {
                number = phoneNumber.nationalNumber.toString()
            }
        }
        if (!StringUtils.helper.isBlankOrNull(number) && number.startsWith("+")) {
            Choreographer.getInstance().postFrameCallbackDelayed({ presenter?.analyzeNumber(number) }, 200)
        } else {
            Choreographer.getInstance().postFrameCallbackDelayed({ binding.phoneInput.setText(number) }, 200)
        }
    }

    override fun bindBackButton() {
        super.bindBackButton()

        binding.countryCodeText.setOnClickListener {
            SelectCountryActivity.start(this, ResUtils.helper.getStringById(R.string.La))
        }

        // Blank input clears the "-NEW_PHONE_NUMBER-" flag in both the extras and the intent, so
        // showRecents stops replaying the preset number, and then reloads the recents. Non-blank
        // input starts a contact search, whose results arrive in showMatchedContacts.
        binding.phoneInput.onNumberChangedListener = object : PhoneEditText.OnNumberChangedListener {
            override fun onNumberChanged(number: String) {
                if (StringUtils.helper.isBlankOrNull(number)) {
                    val bundle = requiredExtras
                    bundle.putBoolean("-NEW_PHONE_NUMBER-", false)
                    intent.putExtras(bundle)
                    presenter?.loadAllRecent()
                } else {
                    presenter?.searchContacts(number)
                }
            }

            override fun onCountryCodeEntered(number: String) {
                // A country code typed into the input is analyzed by the presenter, whose answer
                // comes back through showCallTarget.
                presenter?.analyzeNumber(number)
            }

            override fun clear() {
                // When the input is cleared, the country label comes back and is refilled from
                // country info.
                binding.countryCodeText.visibility = View.VISIBLE
                presenter?.loadCountryInfo()
            }
        }

        // hides the keypad
        binding.hideKeypadBar.setOnClickListener {
            animateKeypad(false)
        }

        //for Call (Keypad Screen)
        binding.callButton.setOnClickListener {
            // Empty input shows a toast instead of dialing. Otherwise dialNumber runs without an
            // immediate call, so ChooseLineActivity lets the user choose.
            if (binding.phoneInput.text.toString().isEmpty()) {
                AppUtils.showToast(R.string.Mc)
            } else {
                dialNumber(false)
            }
        }

        // dials when the keypad is shown, otherwise shows the keypad
        binding.toggleIcon.setOnClickListener {
            // With the keypad showing, empty input only shows a toast. A hidden keypad is revealed
            // whether or not the input is empty. Exceptions from either path are logged rather
            // than thrown.
            if (binding.phoneInput.text.toString().isEmpty() && keypadShown) {
                AppUtils.showToast(R.string.Mc)
                return@setOnClickListener
            }
            try {
                if (keypadShown) {
                    dialNumber(true)
                } else {
                    animateKeypad(true)
                }
            } catch (e: Exception) {
                Logger.e(e)
            }
        }

        // opens the contacts
        binding.contactsButton.setOnClickListener {
            ContactActivity.LAUNCHER.start(this, ResUtils.helper.getStringById(R.string.qc))
        }
    }

    private fun dialNumber(callImmediately: Boolean) {
        val userAccountInfo = UserSettingsPrefs.instance.getUserSettings()
        // If the stored caller ID is one of the app's SIP usernames, a dialog is shown and no call
        // is made.
        if (PingMeApplication.instance.sipUsernames
                .contains(userAccountInfo.getMY_CALLER_ID())
        ) {
            CustomDialogBuilder(this).setIcon(DeepLinkHelper.instance.getDialogIcon())
                .setTitleRes(R.string.u2)
                .setMessageRes(R.string.t2)
                .setConfirmButton(null)
                .build().show()
            return
        }
        val number = binding.phoneInput.getPhoneNumber()
        // With a blank number, the closest recent is loaded, and showRecent writes it into the
        // input instead of calling. Otherwise callWithRates leads to showRates and then to
        // ChooseLineActivity.
        if (StringUtils.helper.isBlankOrNull(number)) {
            presenter?.loadClosestRecent()
        } else {
            presenter?.callWithRates(number, callImmediately)
        }
    }

    private fun handleRecentClick(location: IntArray, recentVO: RecentVO) {
        // The tip dialog appears until it is confirmed once. Confirming opens the popup and stores
        // the flag, so later taps go straight to the popup.
        if (UserSettingsPrefs.instance.isCloudTipConfirmed()) {
            showCloudPopup(location, recentVO)
        } else {
            CustomDialogBuilder(this).setIcon(AppUtils.getTipIcon())
                .setIconSize(ResUtils.helper.getDimenPixels(R.dimen.x), ResUtils.helper.getDimenPixels(R.dimen.x))
                .setMessage(DeepLinkHelper.instance.buildTipSpannable(this, R.string.ta))
                .setPositiveButton(R.string.ya) { dailog: DialogInterface, which: Int ->
                    showCloudPopup(
                        location, recentVO)
                    UserSettingsPrefs.instance.setCloudTipConfirmed(true)
                    dailog.dismiss()
                }
                .setNegativeButton(null)
                .build().show()
        }
    }

    private fun showCloudPopup(location: IntArray, recentVO: RecentVO) {
        val destCountry = recentVO.destCountry
        var telCode = recentVO.phone
        // extractTelCode gives the default code. If the phone contains a space, the text before
        // the first space replaces it: "+44 7700900123" yields telCode "+44" and phone
        // "7700900123", which become "44" and "7700900123" after the "+" is removed.
        telCode = StringUtils.helper.extractTelCode(telCode, destCountry)

        var phone = recentVO.phone
        if (phone.contains(" ")) {
            telCode = phone.substring(0, phone.indexOf(" "))
            phone = phone.substring(phone.indexOf(" ") + 1)
        }

        val userAccount = AccountInfo()
        userAccount.telCode = telCode.replace("+", "").trim()
        userAccount.phone = phone.replace("+", "").trim()

        // location[1], the row's vertical screen position, is passed to the popup; a null result
        // from newInstance skips showing it.
        val popup = AccountChooserDialog.newInstance(userAccount, location[1])
        popup?.setStyle(DialogFragment.STYLE_NORMAL, R.style.b)
        popup?.show(supportFragmentManager, "NewOrAddCloudPopupFragment")
    }
}
