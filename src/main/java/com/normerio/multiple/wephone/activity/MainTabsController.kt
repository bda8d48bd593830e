/*
 * Runs the main screen's tab pager and left drawer menu for MainActivity, reading every view
 * through the activity binding each time it is used. bindClickListeners wires the drawer entries
 * once. onMenuClick then sets which entries show, from the login state and, for logged-in users,
 * from a queryBalanceAndBonus result, before it opens the drawer and refreshes the header.
 * onPageScrolled records the current tab and shows one-time eSIM or keypad intro prompts, saving
 * flags through UserSettingsPrefs so each prompt appears once. onCallClick fills selectedResult
 * and profileStatus from DeepLinkHelper callbacks, and onResume hands both back to
 * DeepLinkHelper.handleMelteRexMode.
 */
package com.normerio.multiple.wephone.activity

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.been.BonusVO
import com.normerio.greendao.manager.SystemInfoStore
import com.normerio.greendao.manager.UserSettingsPrefs
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.presenter.SettingPresenter
import com.normerio.ui.activity.CreateNewNumberActivityWePhone
import com.normerio.ui.activity.InviteCodeActivity
import com.normerio.ui.activity.InviteFriendActivity
import com.normerio.ui.activity.MainActivity
import com.normerio.ui.activity.ManageDevicesActivity
import com.normerio.ui.activity.ProofIdentityListActivity
import com.normerio.ui.activity.RechargeActivity
import com.normerio.ui.activity.RegisterActivity
import com.normerio.ui.activity.UpdateNumAndSetAccActivity
import com.normerio.ui.activity.WebViewActivity
import com.normerio.utils.DeepLinkHelper
import com.normerio.utils.ResUtils
import com.normerio.utils.StringUtils
import com.normerio.widget.LoadingDialog
import com.normerio.widget.RegisterPromptDialog
import com.normerio.widget.customDialogBuilder.CommonDialogBuilder
import com.normerio.widget.customDialogBuilder.CustomDialogBuilder
import logging.Logger
import app.binding.MainBinding
import org.greenrobot.eventbus.EventBus
import textutil.CountryCodeUtils as StringChecks
import event.ActionEvent
import event.JsCallEvent
import tabs.BaseTabController

// region —— 顶层主控制器 —— //
@SuppressLint("SetTextI18n")
class MainTabsController(private val activity: MainActivity) : BaseTabController() {

    /**
     * Null until setPresenter runs; every use is a safe call, so feedback, logout and account
     * deletion do nothing until a presenter is set.
     */
    private var presenter: SettingPresenter? = null
    /**
     * Written only by onPageScrolled; onTabHiddenChanged reads it to decide whether to react.
     */
    private var currentTabIndex = 0
    /**
     * Starts at -1 and is written by the checkProfileStatus callback in onCallClick and by the
     * first callback of handleMelteRexMode in onResume; a value of 0 is what opens
     * CreateNewNumberActivityWePhone.
     */
    private var selectedResult = -1
    /**
     * Starts at -2 and takes the profileStatus from the area-code result in onCallClick; onResume
     * passes it to handleMelteRexMode.
     */
    private var profileStatus = -2

    /** The activity's view binding, fetched anew on every access */
    private val binding: MainBinding
        get() = activity.getViewBinding()


    override fun getTabCount(): Int = 2
    /**
     * A stored DEFAULT_INDEX of -1 maps to tab 2, and any other value is returned unchanged; for
     * example -1 gives 2 and 1 gives 1.
     */
    override fun getDefaultTabIndex(): Int {
        val smsInfo = SystemInfoStore.userSystemInfo
        return if (smsInfo.DEFAULT_INDEX == -1) 2 else smsInfo.DEFAULT_INDEX
    }


    override fun getLayoutResId(): Int = R.layout.u

    override fun onTabHiddenChanged(hide: Boolean) {
        super.onTabHiddenChanged(hide)
        Logger.debug("onHideTab: $hide index: $currentTabIndex")
        // Only tab 3 reacts to being hidden or shown. On any other tab, binding.mainTabs and the paging
        // of binding.mainPager stay as they are.
        if (currentTabIndex != 3) return
        // Hiding removes the tab strip and stops swipe paging through setNoScroll(true); showing
        // restores both.
        if (hide) {
            binding.mainTabs.visibility = View.GONE
            binding.mainPager.setNoScroll(true)
        } else {
            binding.mainTabs.visibility = View.VISIBLE
            binding.mainPager.setNoScroll(false)
        }
    }

    override fun getHomeTabIndex(): Int = 0
    override fun getMenuTabIndex(): Int = 1
    override fun getFirstTabIndex(): Int = 0
    override fun getNoTabIndex(): Int = -1
    override fun getLastTabIndex(): Int = 4

    /**
     * The drawer is locked closed so a swipe can't open it; onMenuClick opens it in code. The
     * closing refreshRegisterButton call sets the register button's first state.
     */
    override fun bindClickListeners() {
        binding.numberTab.setOnClickListener(this::onNumberTabClick)
        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        binding.rechargeEntry.setOnClickListener(this::onRechargeClick)
        binding.buyPlanEntry.setOnClickListener(this::onBuyPlanClick)
        binding.callEntry.setOnClickListener(this::onCallClick)
        binding.inviteFriendEntry.setOnClickListener(this::onInviteFriendClick)
        binding.inviteCodeEntry.setOnClickListener(this::onInviteCodeClick)
        binding.manageDevicesEntry.setOnClickListener(this::onManageDevicesClick)
        binding.presenterAction.setOnClickListener(this::onPresenterActionClick)
        binding.logoutAction.setOnClickListener(this::onLogoutClick)
        binding.webHelpEntry.setOnClickListener(this::onWebHelpClick)
        refreshRegisterButton()
    }

    override fun onMenuClick() {
        LogUtils.d("onMenuClick")
        // The identity listener is set again each time the menu opens, not in bindClickListeners.
        binding.identityEntry.setOnClickListener(this::onIdentityClick)
        if (PingMeApplication.getInstance().userSessionManager.isLoggedIn) {
            binding.logoutAction.visibility = View.VISIBLE //退出账号
            binding.manageDevicesEntry.visibility = View.VISIBLE //设备管理
            binding.identityEntry.visibility = View.VISIBLE  //身份认证

        } else {
            binding.logoutAction.visibility = View.GONE //退出账号
            binding.manageDevicesEntry.visibility = View.GONE //设备管理
            binding.identityEntry.visibility = View.GONE  //身份认证
        }
        // Logged-in users trigger a balance and bonus query; each of the four entries follows one
        // BonusVO flag. The loading dialog is hidden on success here and on failure in
        // onBonusError.
        if (PingMeApplication.getInstance().userSessionManager.isLoggedIn) {
            LoadingDialog.showLoading(activity)
            activity.subscribeWithAutoReset(
                "queryBalanceAndBonus",
                PingMeApplication.getInstance().domain.queryBalanceAndBonus(),
                { bonusBeen: BonusVO ->
                    LoadingDialog.hideLoading(activity)
                    if (bonusBeen.canInvite) binding.inviteFriendEntry.visibility =
                        View.VISIBLE else binding.inviteFriendEntry.visibility = View.GONE

                    if (bonusBeen.canSetInviter) binding.inviteCodeEntry.visibility =
                        View.VISIBLE else binding.inviteCodeEntry.visibility = View.GONE

                    if (bonusBeen.enableEsimPopup) binding.esimEntry.visibility =
                        View.VISIBLE else binding.esimEntry.visibility = View.GONE

                    if (bonusBeen.enableVirtualNumberPopup)
                        binding.virtualNumberEntry.visibility = View.VISIBLE
                    else binding.virtualNumberEntry.visibility = View.GONE
                },
                { throwable: Throwable -> onBonusError(throwable) },
                true
            )
        } else {

            // Logged-out users get all four bonus-driven entries hidden, with no network call.
            binding.inviteFriendEntry.visibility = View.GONE
            binding.inviteCodeEntry.visibility = View.GONE
            binding.esimEntry.visibility = View.GONE
            binding.virtualNumberEntry.visibility = View.GONE
        }
        // The drawer opens at once, before the query returns, so entries can change visibility
        // while it is already open.
        binding.drawerLayout.openDrawer(Gravity.LEFT)
        refreshHeader()
    }

    override fun onPageScrolled(index: Int) {
        super.onPageScrolled(index)
        // Set before any prompt logic so onTabHiddenChanged sees the newest tab index.
        currentTabIndex = index
        LogUtils.v("onPageScrolled index: $index")
        val noticeBuyData = UserSettingsPrefs.getNoticeBuyData()
        // The eSIM prompt is considered only on tab 3 and only while hasShowToBuyData is false,
        // and then only if the handshake info enables the eSIM popup.
        if (index == 3 && !noticeBuyData.hasShowToBuyData) {
            if (PingMeApplication.getInstance().cacheDaoManager.handShakingInfo.enableEsimPopup) {
                val session =
                    PingMeApplication.getInstance().userSessionManager.queryUser()
                val handShakingBeen =
                    PingMeApplication.getInstance().cacheDaoManager.handShakingInfo
                // validInput stays true only when CALLPIN is set, PHONE or EMAIL is set, and
                // esimUrl is set; for example a blank PHONE with an EMAIL passes, but both blank
                // fails.
                var validInput = true

                if (StringUtils.isBlankOrNull(session.CALLPIN)) {
                    validInput = false
                }
                if (StringUtils.isBlankOrNull(session.PHONE) && StringUtils.isBlankOrNull(session.EMAIL)) {
                    validInput = false
                }
                if (StringUtils.isBlankOrNull(handShakingBeen.esimUrl)) {
                    validInput = false
                }

                if (validInput) {
                    // The flag is saved before either prompt is shown, so the prompt is not
                    // offered again whether the user acts on it or not.
                    noticeBuyData.hasShowToBuyData = true
                    UserSettingsPrefs.saveNoticeBuyData(noticeBuyData)
                    // New accounts get the full-screen overlay; other accounts get a dialog whose
                    // confirm button posts toBuyPlan() through onEsimPopupConfirm.
                    if (handShakingBeen.isnewaccount) {
                        binding.esimOverlay.visibility = View.VISIBLE
                        // The overlay swallows every touch, so the page beneath is blocked until
                        // binding.esimCloseButton closes it.
                        binding.esimOverlay.setOnTouchListener { view: View, event: MotionEvent -> onEsimTouch(view, event) }
                        binding.esimCloseButton.setOnClickListener(this::onEsimCloseClick)
                    } else {
                        CommonDialogBuilder(activity)
                            .setTitle(handShakingBeen.esimTip.dataTitle)
                            .setMessage(handShakingBeen.esimTip.dataTip)
                            .setNewStyle(true)
                            .setConfirmButton(
                                R.string.q3,
                                { dialog: DialogInterface?, i: Int ->
                                    onEsimPopupConfirm(
                                        dialog,
                                        i
                                    )
                                }
                            )
                            .buildDialog()
                            .show()
                    }
                }
            }
        }
        // The keypad intro shows on tab 2 only if the keypad guide has not been shown and
        // hasShowIntroducing is false. It reuses the noticeBuyData loaded above, so both flags are
        // saved in the same object.
        if (!UserSettingsPrefs.isKeypadGuideShown() && index == 2 && !noticeBuyData.hasShowIntroducing) {
            noticeBuyData.hasShowIntroducing = true
            UserSettingsPrefs.saveNoticeBuyData(noticeBuyData)
            binding.introOverlay.visibility = View.VISIBLE
            binding.introOverlay.setOnTouchListener { view: View, event: MotionEvent ->  onIntroTouch(view, event)}
            binding.introCloseButton.setOnClickListener(this::onIntroCloseClick)
        }
    }

    /**
     * true shows the identity and both invite entries; false hides them and resets the number tab
     * text. The drawer closes in both cases.
     */
    override fun onRegisterStateChanged(state: Boolean) {
        if (state) {
            binding.identityEntry.visibility = View.VISIBLE //身份认证
            binding.inviteFriendEntry.visibility = View.VISIBLE
            binding.inviteCodeEntry.visibility = View.VISIBLE
        } else {
            binding.numberTab.text = ResUtils.getString(R.string.Yb)
            binding.identityEntry.visibility = View.GONE //身份认证
            binding.inviteFriendEntry.visibility = View.GONE
            binding.inviteCodeEntry.visibility = View.GONE
        }
        binding.drawerLayout.closeDrawer(Gravity.LEFT)
    }

    /**
     * The header shows "+" TELE_CODE, a space, then NATIVE_PHONE, so TELE_CODE 44 and NATIVE_PHONE
     * 7000 give "+44 7000". A blank NATIVE_PHONE leaves the previous text in place.
     */
    fun refreshHeader() {
        val session =
            PingMeApplication.getInstance().userSessionManager.queryUser()
        if (StringChecks.isNotBlank(session.NATIVE_PHONE)) {
            binding.numberTab.text = "+" + session.TELE_CODE + " " + session.NATIVE_PHONE
        }
        // The balance label is followed by balance2 formatted by formatStringFourDecimal, read
        // from a second queryUser call.
        binding.balanceText.text = ResUtils.getStringById(R.string.F8) + " " + StringUtils.formatStringFourDecimal(
            PingMeApplication.getInstance().userSessionManager.queryUser().balance2
        )
        refreshRegisterButton()
    }

    override fun onResume() {
        LogUtils.d(selectedResult)
        // The current selectedResult and profileStatus go in, and only the first callback writes
        // anything back, updating selectedResult; the other callbacks are empty.
        DeepLinkHelper.handleMelteRexMode(
            null,
            activity,
            selectedResult,
            profileStatus,
            {   selectedResult = it },
            {  },
            {},
            {},
            {},
        )
    }

    private fun onNumberTabClick(v: View) {
        // Opens number setup on its first tab, or shows the register prompt when logged out.
        openNumberSetup(0)
    }

    private fun onRechargeClick(v: View) {
        binding.drawerLayout.closeDrawer(Gravity.LEFT)
        RechargeActivity.start(activity, ResUtils.getStringById(R.string.qc))
    }

    private fun onWebHelpClick(v: View) {
        WebViewActivity.open(
            activity,
            StringUtils.privacyPolicyLink,
            ResUtils.getStringById(R.string.P5),
            ResUtils.getStringById(R.string.qc),
            true
        )
        binding.drawerLayout.closeDrawer(Gravity.LEFT)
    }

    private fun onBuyPlanClick(v: View) {
        binding.drawerLayout.closeDrawer(Gravity.LEFT)
        // ActionEvent 3 carrying the command toBuyPlan() is posted on the default EventBus for any
        // subscriber.
        val evt = ActionEvent(3).apply { command = "toBuyPlan()" }
        EventBus.getDefault().post(evt)
    }

    private fun onCallClick(v: View) {
        // The drawer closes first. Logged-in users then fetch area codes, save their profileStatus
        // and run checkProfileStatus, and only a result of 0 opens number creation. Logged-out
        // users get the register prompt.
        binding.drawerLayout.closeDrawer(Gravity.LEFT)
        if (PingMeApplication.getInstance().userSessionManager.isLoggedIn) {
            DeepLinkHelper.fetchAreaCodes(
                activity,
                activity
            ) { areaCodeTreeVO ->
                profileStatus = areaCodeTreeVO.profileStatus
                DeepLinkHelper.checkProfileStatus(
                    areaCodeTreeVO.profileStatus,
                    areaCodeTreeVO.needSetPhone,
                    activity
                ) { result ->
                    selectedResult = result
                    if (selectedResult == 0) {
                        CreateNewNumberActivityWePhone
                            .start(activity, ResUtils.getStringById(R.string.qc))
                    }
                }
            }
        } else {
            RegisterPromptDialog(activity, ResUtils.getString(R.string.qc)).showDialog()
        }

    }

    private fun onInviteFriendClick(v: View) {
        // The drawer closes after both branches, whether the prompt or the invite screen opens.
        if (!PingMeApplication.getInstance().userSessionManager.isLoggedIn) {
            RegisterPromptDialog(activity, ResUtils.getString(R.string.qc)).showDialog()
        } else {
            InviteFriendActivity.start(activity)
        }
        binding.drawerLayout.closeDrawer(Gravity.LEFT)
    }

    private fun onInviteCodeClick(v: View) {
        // Users with an account number are asked about changing the number; others open
        // InviteCodeActivity with false. This handler doesn't close the drawer.
        if (PingMeApplication.getInstance().userSessionManager.hasAccountNumber()) {
            showNumberChangeDialog()
        } else {
            InviteCodeActivity.start(activity,false)
        }
    }

    private fun onManageDevicesClick(v: View) {
        if (!PingMeApplication.getInstance().userSessionManager.isLoggedIn) {
            RegisterPromptDialog(activity, ResUtils.getString(R.string.qc)).showDialog()
        } else {
            ManageDevicesActivity.start(activity)
        }
        binding.drawerLayout.closeDrawer(Gravity.LEFT)
    }

    private fun onPresenterActionClick(v: View) {
        presenter?.sendFeedback()
        binding.drawerLayout.closeDrawer(Gravity.LEFT)
    }

    private fun onLogoutClick(v: View) {
        // The confirm button routes to onLogoutConfirm; the cancel button has no listener and only
        // closes the dialog.
        CustomDialogBuilder(activity)
            .setIcon(R.mipmap.b4)
            .setTitle(ResUtils.getStringById(R.string.gb))
            .setConfirmButton(R.string.d1, { dialog, which -> onLogoutConfirm(dialog, which) }, R.color.d0)
            .setCancelButton(R.string.s0, null, false)
            .build()
            .show()
    }

    /**
     * Confirming here calls delAccount. presenter.logout is reached only from the binding.registerButton
     * dialog.
     */
    private fun onLogoutConfirm(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        presenter?.delAccount()
    }

    private fun onIdentityClick(v: View) {
        ProofIdentityListActivity.start(activity)
        binding.drawerLayout.closeDrawer(Gravity.LEFT)
    }

    private fun onBonusError(throwable: Throwable) {
        // The loading dialog opened in onMenuClick is hidden first so it doesn't stay up after a
        // failed query, and then the activity handles the error.
        LoadingDialog.hideLoading(activity)
        activity.onError(throwable)
    }

    private fun onEsimPopupConfirm(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        // Unlike onBuyPlanClick, which posts an ActionEvent, this posts a JsCallEvent with the
        // same toBuyPlan() text.
        EventBus.getDefault().post(JsCallEvent("toBuyPlan()"))
    }

    /** Consumes every touch so the overlay blocks the views below it */
    private fun onEsimTouch(v: View, event: MotionEvent): Boolean {
        return true
    }

    private fun onEsimCloseClick(v: View) {
        binding.esimOverlay.visibility = View.GONE
        // Closing the overlay also posts toBuyPlan(), so dismissing it leads to the same purchase
        // path as the dialog's confirm button.
        EventBus.getDefault().post(JsCallEvent("toBuyPlan()"))
    }



    /** Consumes every touch so the overlay blocks the views below it */
    private fun onIntroTouch(v: View, event: MotionEvent): Boolean {
        return true
    }

    private fun onIntroCloseClick(v: View) {
        // The touch and click listeners stay attached, but a GONE view receives no touches, so the
        // page below works again.
        binding.introOverlay.visibility = View.GONE
    }

    private fun showNumberChangeDialog() {
        CustomDialogBuilder(activity)
            .setIcon(DeepLinkHelper.profileIconRes)
            .setTitle(R.string.Q8)
            .setMessage(R.string.R8)
            .setCancelButton(R.string.l3) { dialog, _ -> dialog?.dismiss() }
            .setConfirmButton(R.string.gd) { dialog: DialogInterface?, i: Int ->
                dialog?.dismiss()
                // Confirming opens UpdateNumAndSetAccActivity with 10, while openNumberSetup
                // passes the tab index it is given.
                UpdateNumAndSetAccActivity.start(activity, 10)
            }
            .build()
            .show()
    }




    /**
     * There are three states. A logged-in user with PHONE or EMAIL sees the w3 button, which opens
     * a dialog. A logged-in user with neither has the button hidden. A logged-out user sees the v6
     * button, which opens RegisterActivity. Each call replaces the listener, so calling again
     * after a login change updates the action.
     */
    private fun refreshRegisterButton() {
        val session =
            PingMeApplication.getInstance().userSessionManager.queryUser()

        if (PingMeApplication.getInstance().userSessionManager.isLoggedIn && (StringChecks.isNotBlank(session.PHONE) || StringChecks.isNotBlank(session.EMAIL))) {
            binding.registerButton.setVisibility(View.VISIBLE)
            binding.registerButton.setText(ResUtils.getString(R.string.w3))
            binding.registerButton.setOnClickListener { v: View? ->
                CommonDialogBuilder(activity).setMessage(R.string.bc)
                    .setConfirmButton(R.string.Zb, null)
                    .setCancelButton(
                        R.string.ac,
                        { dialog: DialogInterface, whichButton: Int ->
                            dialog.dismiss()
                            // presenter.logout sits on the dialog's cancel button, and the confirm
                            // button has no listener, so only the cancel choice logs out.
                            presenter?.logout()
                        },
                        true
                    ).buildDialog().show()
            }
        } else if (PingMeApplication.getInstance().userSessionManager.isLoggedIn) {
            binding.registerButton.setVisibility(View.GONE)
        } else {
            binding.registerButton.setVisibility(View.VISIBLE)
            binding.registerButton.setText(ResUtils.getString(R.string.v6))
            binding.registerButton.setOnClickListener { v: View? ->
                RegisterActivity.start(
                    activity,
                    ResUtils.getStringById(R.string.qc)
                )
            }
        }
    }

    private fun openNumberSetup(tabIndex: Int) {
        // Logged-out users get the register prompt instead of the number setup screen.
        if (PingMeApplication.getInstance().userSessionManager.isLoggedIn) {
            UpdateNumAndSetAccActivity.start(activity, tabIndex)
        } else {
            RegisterPromptDialog(activity, ResUtils.getString(R.string.qc)).showDialog()
        }
    }
    override fun setPresenter(presenter: SettingPresenter?) {
        // Must run before the drawer's feedback, delete and logout actions can reach a presenter.
        this.presenter = presenter
    }
}
