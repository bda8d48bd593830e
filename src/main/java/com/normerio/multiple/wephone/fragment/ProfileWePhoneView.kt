/*
 * Fills and drives a profile screen made of three view bindings: a header toolbar, a scrolling
 * detail area and the container holding both, all taken from the binding passed to initView. A
 * presenter set through setPresenter loads user, bonus and number data and calls back into the
 * override methods, which write labels, icons and click targets. Click handlers call the
 * presenter, start activities, or show a registration prompt when no user settings exist. State
 * kept across calls includes a banner ad view built once, the popup tip on screen, two page
 * indices exchanged with the notice-dialog and area-code helpers, and the last plain and spaced
 * header titles. initView must run before any other method, because every other member reads the
 * lateinit bindings.
 */
package com.normerio.multiple.wephone.fragment

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ImageSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.binding.DetailScreenBinding
import app.binding.SectionContentBinding
import app.binding.TitleActionBinding
import com.blankj.utilcode.util.LogUtils
import com.coorchice.library.SuperTextView
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseFragment
import com.normerio.base.MvpView as BaseView
import com.normerio.been.BannerAdsVo
import com.normerio.been.BonusVO
import com.normerio.been.MelteRexListVO
import com.normerio.greendao.entry.UserSession
import com.normerio.greendao.manager.SystemInfoStore
import com.normerio.greendao.manager.UserSettingsPrefs
import com.normerio.init.PingMeApplication
import com.normerio.mvpframework.presenter.ProfilePresenter2
import com.normerio.ui.activity.BillingActivity
import com.normerio.ui.activity.CheckHistoryListActivity
import com.normerio.ui.activity.ContactActivityWe
import com.normerio.ui.activity.InviteCodeActivity
import com.normerio.ui.activity.MainActivity
import com.normerio.ui.activity.ManagerNumberActivity
import com.normerio.ui.activity.RechargeActivity
import com.normerio.ui.activity.SubscriptionHistoryActivity
import com.normerio.ui.activity.UpdateNumAndSetAccActivity
import com.normerio.ui.activity.VerifyAppActivity
import com.normerio.utils.AdManager
import com.normerio.utils.AppUtils
import com.normerio.utils.DeepLinkHelper
import com.normerio.utils.DeviceUtils
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.utils.ResUtils
import com.normerio.utils.ScreenUtils
import com.normerio.utils.TimeOffsetUtils
import com.normerio.utils.TipUtils
import com.normerio.utils.WebUtils
import com.normerio.widget.RegisterPromptDialog
import com.normerio.widget.TipPopup
import com.normerio.widget.customDialogBuilder.CustomDialogBuilder
import contract.ProfileContract
import event.BalanceCheckEvent
import event.RegisterEvent
import common.CharUtils
import org.greenrobot.eventbus.EventBus
import textutil.CountryCodeUtils
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.bumptech.glide.Glide
import androidx.fragment.app.Fragment
import com.normerio.been.AreaCodeTreeVO
import com.normerio.been.ZipVO
import com.normerio.ui.activity.CreateNewNumberActivityWePhone
import com.normerio.utils.ResUtils as ResourceUtils
import com.normerio.widget.ResultCallback
import viewbinding.FragmentProfileBinding

/**
 * Implements the profile contract for a SectionContentBinding. It uses the fragment's activity for
 * most navigation and the constructor activity for dialogs, the check-in drawable and a few screen
 * starts.
 */
@SuppressLint("SetTextI18n")
class ProfileWePhoneView(private val fragment: BaseFragment, private val activity: BaseActivity) :
    ProfileContract<SectionContentBinding> {
    /**
     * Null until setPresenter runs. Every presenter call uses a safe call, so clicks and callbacks
     * before then do nothing, and onBonusLoaded skips its ad decisions.
     */
    private var presenter: ProfilePresenter2? = null
    /**
     * Container binding; its headerLayout receives the banner ad view built in onShown.
     */
    private lateinit var viewBinding: SectionContentBinding
    /**
     * Detail area that holds the labels, icons and buttons the update methods write to.
     */
    private lateinit var profileBinding: DetailScreenBinding
    private lateinit var toolbarBinding: TitleActionBinding

    /**
     * Created at most once, in onShown, and only when the handshake config has a non-blank banner
     * unit id. It stays null otherwise, and the later loadAd call is then skipped.
     */
    private var adView: AdView? = null
    /**
     * The tip currently shown. Each show method replaces it, and the dismiss handlers close it
     * before moving on to the next tip.
     */
    private var tipPopup: TipPopup? = null
    /**
     * Index passed to the notice-dialog helper on each onShown. It starts at -1 and is overwritten
     * by that helper's first callback and by NumberAddedCallback.
     */
    private var pageIndex = -1
    /**
     * Second index passed to the notice-dialog helper. It starts at -2 and changes only when
     * AreaCodeTreeCallback runs, which sets it to the area-code tree's profileStatus.
     */
    private var lastIndex = -2
    /**
     * The header title before and after letter spacing was last applied.
     */
    private var plainTitle: String? = null
    private var spacedTitle: String? = null
    /**
     * Read-only alias used by the nested callback classes, which reach the outer instance through
     * an owner reference.
     */
    private val mFragmentProfileWePhone: DetailScreenBinding get() = profileBinding
    private val mFragment: Fragment get() = fragment
    /**
     * Scrolls the detail area so the new-number button's bottom edge lands at the top of the
     * viewport, adding the navigation bar height when a bar exists. It then posts the check-in tip
     * 500 ms later.
     */
    private fun scrollToBottom() {
        LogUtils.d(profileBinding.newNumber.bottom, profileBinding.watchVideoLayout.bottom)
        if (ScreenUtils.hasNavigationBar()) {
            profileBinding.scrollView.smoothScrollTo(0, profileBinding.newNumber.bottom + ScreenUtils.getNavigationBarHeight())
        } else {
            profileBinding.scrollView.smoothScrollTo(0, profileBinding.newNumber.bottom)
        }
        profileBinding.checkIn.postDelayed({
            showCheckInTip()
        }, 500)
    }

    /**
     * true shows the helper's phone drawable as the second icon, and false shows the fixed M4
     * drawable. In both cases the second icon state is switched on if it was off, so the icon is
     * visible after the first status callback.
     */
    override fun onStatusChanged(result: Boolean) {
        if (result) {
            refreshVipIcon()
        } else {
            profileBinding.statusIcon.setDrawable2(ResUtils.getDrawableById(R.mipmap.M4))
        }
        if (!profileBinding.statusIcon.isShowState2) {
            profileBinding.statusIcon.isShowState2 = true
        }
    }

    private fun refreshVipIcon() {
        profileBinding.statusIcon.setDrawable2(DeepLinkHelper.getPhoneDrawable())
    }


    /**
     * Asks the user to set up the account. The negative button only closes the dialog; the
     * positive one closes it and opens the update screen in mode 10, unlike the modes 0 and 1 used
     * by the phone and email labels.
     */
    private fun showUpgradeDialog() {
        CustomDialogBuilder(activity)
            .setIcon(DeepLinkHelper.getProfileIconRes())
            .setTitle(R.string.Q8)
            .setMessage(R.string.R8)
            .setNegativeButton(R.string.l3) { dialog: DialogInterface?, which: Int ->
                dialog?.dismiss()
            }
            .setPositiveButton(R.string.gd) { dialog: DialogInterface?, which: Int ->
                dialog?.dismiss()
                UpdateNumAndSetAccActivity.start(activity, 10)
            }.create()
            .show()
    }

    private fun openUpdateNumberActivity(mode: Int) {
        UpdateNumAndSetAccActivity.start(fragment.requireActivity(), mode)
    }

    override fun createBinding(layoutInflater: LayoutInflater): SectionContentBinding {
        return SectionContentBinding.inflate(layoutInflater)
    }

    /**
     * Stores the bindings for all other methods and writes initial placeholders: the title, the
     * version text, a number count of zero, and an account id label followed by a default string.
     * Later callbacks overwrite the count and the id.
     */
    override fun initView(viewBinding: SectionContentBinding) {
        this.viewBinding = viewBinding
        this.profileBinding = viewBinding.fragmentProfileWePhone
        this.toolbarBinding = viewBinding.toolbarMainTitleBar
        toolbarBinding.title.text = ResUtils.getString(R.string.rd)
        profileBinding.versionText.text = DeviceUtils.getVersionText()
        profileBinding.numberCount.text = ResUtils.getString(R.string.L3) + ": 0"
        profileBinding.accountId.text =
            ResUtils.getString(R.string.l0) + ": " + ResUtils.getString(R.string.n)
        profileBinding.rechargeButton.setDrawable(ResUtils.getDrawableById(R.mipmap.n4))
        profileBinding.headerImage.setImageResource(R.mipmap.Z2)
        profileBinding.decorImage.setImageResource(R.mipmap.b3)
    }

    /**
     * On registration the presenter reloads user and bonus data, and its callbacks fill the
     * screen. Otherwise the count and id labels return to their zero placeholders, a
     * BalanceCheckEvent(false) is posted on the default bus, and the three ad entries are dimmed
     * by calling their load callbacks with a failed result. Both paths end by redrawing the
     * contact labels with the registration flag.
     */
    override fun onRegisterEvent(event: RegisterEvent) {
        val userSessionManager = PingMeApplication.mApp.userSessionManager
        val session = userSessionManager.queryUser()
        LogUtils.i(session)
        if (event.isRegister) {
            presenter?.reloadUserInfo()
            presenter?.reloadBonusInfo()
        } else {
            profileBinding.numberCount.text = ResUtils.getString(R.string.L3) + ": 0"
            profileBinding.accountId.text =
                ResUtils.getString(R.string.l0) + ": " + ResUtils.getString(R.string.n)
            userSessionManager.saveUser(session)
            val instance = EventBus.getDefault()
            instance.post(BalanceCheckEvent(false))
            onRewardedVideoAdLoaded("", false)
            onInterstitialAdLoaded("", false)
            onTapjoyLoaded(false)
        }
        showUserInfo(session, event.isRegister)
    }

    /**
     * Only a successful load of type "admod" or "tapjoy" makes the entry fully opaque, with a
     * click handler that shows the matching ad. A success of any other type, or any failure, dims
     * it to half opacity and installs a handler that does nothing. Each call replaces the earlier
     * listener, so the latest callback decides what a tap does.
     */
    override fun onRewardedVideoAdLoaded(type: String, result: Boolean) {
        LogUtils.d("onRewardedVideoAdLoaded type $type result $result")
        if (result) {
            if (type == "admod") {
                profileBinding.watchVideoLayout.alpha = 1f
                profileBinding.watchVideo.setOnClickListener { onRewardAdClick() }
            } else if (type == "tapjoy") {
                profileBinding.watchVideoLayout.alpha = 1f
                profileBinding.watchVideo.setOnClickListener { onRewardTapjoyClick() }
            } else {
                profileBinding.watchVideoLayout.alpha = .5f
                profileBinding.watchVideo.setOnClickListener {
                    ignoreRewardAdClick()
                }
            }
        } else {
            profileBinding.watchVideoLayout.alpha = .5f
            profileBinding.watchVideo.setOnClickListener { ignoreRewardTapjoyClick() }
        }
    }

    /**
     * Same rule as the rewarded entry, applied to the check-in row. "admod" opens the
     * interstitial, "tapjoy" asks the presenter for its check-in, and everything else dims the row
     * and installs an empty handler.
     */
    override fun onInterstitialAdLoaded(type: String, result: Boolean) {
        LogUtils.d("onInterstitialAdLoaded type $type result $result")
        if (result) {
            if (type == "admod") {
                profileBinding.checkInLayout.alpha = 1f
                profileBinding.checkIn.setOnClickListener { onInterstitialAdClick() }
            } else if (type == "tapjoy") {
                profileBinding.checkInLayout.alpha = 1f
                profileBinding.checkIn.setOnClickListener { onTapjoyAdClick() }
            } else {
                profileBinding.checkInLayout.alpha = .5f
                profileBinding.checkIn.setOnClickListener { ignoreInterstitialClick() }
            }
        } else {
            profileBinding.checkInLayout.alpha = .5f
            profileBinding.checkIn.setOnClickListener { ignoreTapjoyInterstitialClick() }
        }
    }

    /**
     * false greys the icon, both time fields, their label and the divider with colour m and
     * background T. true uses the helper's phone drawable, colour f0 and background S. Both paths
     * then show the stored schedule times.
     */
    override fun onScheduleChanged(result: Boolean) {
        if (!result) {
            profileBinding.scheduleIcon.setImageDrawable(ResUtils.getDrawableById(R.mipmap.M4))
            profileBinding.startTime.setTextColor(ResUtils.getColorById(R.color.m))
            profileBinding.startTime.setBackgroundResource(R.drawable.T)
            profileBinding.endTime.setTextColor(ResUtils.getColorById(R.color.m))
            profileBinding.endTime.setBackgroundResource(R.drawable.T)
            profileBinding.scheduleLabel.setTextColor(ResUtils.getColorById(R.color.m))
            profileBinding.scheduleDivider.setBackgroundResource(R.color.m)
        } else {
            profileBinding.scheduleIcon.setImageDrawable(DeepLinkHelper.getPhoneDrawable())
            profileBinding.startTime.setTextColor(ResUtils.getColorById(R.color.f0))
            profileBinding.startTime.setBackgroundResource(R.drawable.S)
            profileBinding.endTime.setTextColor(ResUtils.getColorById(R.color.f0))
            profileBinding.endTime.setBackgroundResource(R.drawable.S)
            profileBinding.scheduleLabel.setTextColor(ResUtils.getColorById(R.color.f0))
            profileBinding.scheduleDivider.setBackgroundResource(R.color.f0)
        }
        // times are stored as "HHmm"
        profileBinding.startTime.setText(
            UserSettingsPrefs.getScheduleStart()
                .substring(0, 2) + ":" + UserSettingsPrefs.getScheduleStart().substring(2, 4)
        )
        // Like the start time, the stored end time must hold at least four characters, or
        // substring throws StringIndexOutOfBoundsException. For example, "0730" is shown as
        // "07:30".
        profileBinding.endTime.text =
            UserSettingsPrefs.getScheduleEnd()
                .substring(
                    0,
                    2
                ) + ":" + UserSettingsPrefs.getScheduleEnd().substring(2, 4)
    }

    /**
     * Rereads the stored session instead of taking a value, converts balance2 to an amount and
     * formats it for display.
     */
    override fun refreshBalance() {
        profileBinding.balance.text = FormatUtils.formatAmount(
            FormatUtils
                .toAmount(PingMeApplication.mApp.userSessionManager.queryUser().balance2)
        )
    }

    /**
     * Called when a handshake config is stored. Feature rows are recomputed only when the fragment
     * view is ready and visible to the user, but the verify button is always updated. It is shown
     * only when user settings exist and the config allows verification, and the short-circuit
     * means the config is not read when no settings exist.
     */
    override fun storeHandShakingConfig() {
        LogUtils.d("storeHandShakingConfig")
        if (fragment.isViewReady() && fragment.userVisibleHint) {
            refreshFeatureVisibility()
        }
        val verifyVisibility =
            if (!DeepLinkHelper.hasUserSettings() || !DeepLinkHelper.getHandShakingInfo().canVerification) View.GONE else View.VISIBLE
        profileBinding.verifyApp.visibility = verifyVisibility
        ScreenUtils.fitStatusBar(toolbarBinding.contacts)
    }

    /**
     * Same opaque-or-dimmed rule for the offer wall row: success wires the presenter's offer wall,
     * and failure wires a handler that does nothing.
     */
    override fun onTapjoyLoaded(result: Boolean) {
        LogUtils.i(result)
        if (result) {
            profileBinding.tapjoyLayout.alpha = 1f
            profileBinding.tapjoy.setOnClickListener { onVideoClick() }
        } else {
            profileBinding.tapjoyLayout.alpha = .5f
            profileBinding.tapjoy.setOnClickListener { ignoreVideoClick() }
        }
    }

    /**
     * Phone taps open the update screen in mode 0 and email taps in mode 1, in every state. For a
     * registered user, the four branches cover blank and non-blank phone and email. A blank value
     * shows its prompt string, and an email is shown as stored. A phone is shown as plus, the
     * telephone code, a space and the native number, so code "1" and number "2345" give "+1 2345".
     * For an unregistered user, both labels show prompts and the phone's second state is turned
     * on.
     */
    override fun showUserInfo(userSession: UserSession, isRegister: Boolean) {
        profileBinding.phone.setOnClickListener { openUpdateNumberActivity(0) }
        profileBinding.email.setOnClickListener { openUpdateNumberActivity(1) }
        if (isRegister) {
            if (FormatUtils.isBlankOrNull(userSession.getPHONE())
                && FormatUtils.isBlankOrNull(userSession.getEMAIL())
            ) {
                profileBinding.phone.visibility = View.VISIBLE
                profileBinding.email.visibility = View.VISIBLE
                profileBinding.phone.text =
                    ResUtils.getString(R.string.Rc)
                profileBinding.email.text = ResUtils.getString(R.string.j7)
                profileBinding.phone.setTextColor(ResUtils.getColorById(R.color.n))
                profileBinding.email.setTextColor(ResUtils.getColorById(R.color.n))
            } else if (FormatUtils.isBlankOrNull(userSession.getPHONE())
                && !FormatUtils.isBlankOrNull(userSession.getEMAIL())
            ) {
                profileBinding.phone.visibility = View.VISIBLE
                profileBinding.email.visibility = View.VISIBLE
                profileBinding.phone.text =
                    ResUtils.getString(R.string.Rc)
                profileBinding.phone.setTextColor(ResUtils.getColorById(R.color.n))
                profileBinding.email.text = userSession.getEMAIL()
                profileBinding.email.setTextColor(ResUtils.getColorById(R.color.n))
            } else if (!FormatUtils.isBlankOrNull(userSession.getPHONE())
                && FormatUtils.isBlankOrNull(userSession.getEMAIL())
            ) {
                profileBinding.phone.visibility = View.VISIBLE
                profileBinding.email.visibility = View.VISIBLE
                profileBinding.phone.setTextColor(ResUtils.getColorById(R.color.n))
                profileBinding.phone.text = "+" + userSession.getTELE_CODE() + " " + userSession.getNATIVE_PHONE()
                profileBinding.email.text = ResUtils.getString(R.string.j7)
                profileBinding.email.setTextColor(ResUtils.getColorById(R.color.n))
            } else if (!FormatUtils.isBlankOrNull(userSession.getPHONE())
                && !FormatUtils.isBlankOrNull(userSession.getEMAIL())
            ) {
                profileBinding.phone.visibility = View.VISIBLE
                profileBinding.email.visibility = View.VISIBLE
                profileBinding.phone.text = "+" + userSession.getTELE_CODE() + " " + userSession.getNATIVE_PHONE()
                profileBinding.phone.setTextColor(ResUtils.getColorById(R.color.n))
                profileBinding.email.setTextColor(ResUtils.getColorById(R.color.n))
                profileBinding.email.text = userSession.getEMAIL()
            } else {
                profileBinding.email.visibility = View.GONE
                profileBinding.phone.text = "+" + userSession.getTELE_CODE() + " " + userSession.getNATIVE_PHONE()
            }
        } else {
            profileBinding.phone.visibility = View.VISIBLE
            profileBinding.email.visibility = View.VISIBLE
            profileBinding.phone.setShowState2(true)
            profileBinding.phone.text =
                ResUtils.getString(R.string.Rc)
            profileBinding.phone.setTextColor(ResUtils.getColorById(R.color.n))
            profileBinding.email.text = ResUtils.getString(R.string.j7)
        }
    }

    /**
     * Redraws the contact labels and the balance from the stored session, applies letter spacing
     * to the header title when it is required, and rebuilds the check-in and watch-video labels
     * with a trailing icon.
     */
    override fun refreshProfile() {
        val userSessionManager = PingMeApplication.mApp.userSessionManager
        val session = userSessionManager.queryUser()
        showUserInfo(session, DeepLinkHelper.hasUserSettings())
        profileBinding.balance.text = FormatUtils.formatAmount(
            FormatUtils
                .toAmount(session.getBalance2())
        )
        // For example, "Ab" becomes "A  b". The text is read from the view; if it still holds the
        // text spaced by the last call, the plain title saved then is used instead.
        if (CharUtils.needsLetterSpacing()) {
            // puts two spaces between the characters of the title
            val shownTitle = profileBinding.headerTitle.text.toString()
            val userNameStr = if (shownTitle == spacedTitle) plainTitle ?: shownTitle else shownTitle
            val sb = StringBuffer()
            for (i in 0 until userNameStr.length) {
                if (i != 0) {
                    sb.append("  ")
                }
                sb.append(userNameStr[i])
                profileBinding.headerTitle.setText(sb.toString())
            }
            plainTitle = userNameStr
            spacedTitle = sb.toString()
        }
        // Each label gets one trailing space, and the ImageSpan replaces exactly that character.
        // For a five-character label, the span covers index 5 to 6, which is the appended space.
        val check_in = ResUtils.getStringById(R.string.A0)
        val span1 = SpannableString("$check_in ")
        //添加图片
        val drawable1 = ContextCompat.getDrawable(activity, R.mipmap.b)!!
        val padding1 = ResUtils.getDimenPixels(R.dimen.z)
        drawable1.setBounds(padding1, 0, drawable1.getIntrinsicWidth() + padding1, drawable1.getIntrinsicHeight())
        val imageSpan1 = ImageSpan(drawable1)
        span1.setSpan(imageSpan1, check_in.length, check_in.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        profileBinding.checkIn.setText(span1)
        val check_in2 = ResUtils.getStringById(R.string.O9)
        val span2 = SpannableString("$check_in2 ")
        // Both spans draw the same drawable instance, so they share the bounds set above.
        val imageSpan2 = ImageSpan(drawable1)
        span2.setSpan(imageSpan2, check_in2.length, check_in2.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        profileBinding.watchVideo.setText(span2)
    }

    /**
     * Shrinks the text size of txt by 2 px per step until the measured width of value fits within
     * maxWidth minus the N margin, then sets the text. A null view, a zero or negative width, or
     * empty text returns with nothing changed; a zero width is what a view reports before layout.
     * For example, a 40 px label that first fits at 34 px takes three steps: 38, 36, 34.
     */
    private fun fitTextToWidth(txt: TextView?, maxWidth: Float, value: String) {
        if (txt == null) {
            return
        }
        var fit = 0
        if (maxWidth <= 0) {
            return
        }
        if (TextUtils.isEmpty(value)) {
            return
        }
        var tvWidth = txt.paint.measureText(value)
        LogUtils.d("tvWidth1 = $tvWidth")
        // fit is checked before each step, so the values 0 through 20 each allow one shrink, at
        // most 21 steps or 42 px in all.
        while (tvWidth > maxWidth - ResUtils.getDimenPixels(R.dimen.N) && fit <= 20) {
            fit++
            txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, txt.textSize - 2)
            tvWidth = txt.paint.measureText(value)
            LogUtils.d("tvWidth2 = $tvWidth")
        }
        txt.setText(value)
    }

    /**
     * Runs each time the screen is shown. Labels are fitted to their current widths before
     * showUserInfo rewrites their text. The presenter is asked for bonus and number data only when
     * user settings exist. The banner view is built once and asked for a fresh ad on every show
     * while banners are enabled. Feature rows are refreshed last, and only when the fragment view
     * is ready and visible.
     */
    override fun onShown() {
        // The first callback writes back the page index the helper settled on, so the next show
        // passes it in. lastIndex is set by AreaCodeTreeCallback.
        DeepLinkHelper.showNoticeDialogs(null, fragment.requireActivity() as BaseActivity, pageIndex, lastIndex, {
            pageIndex = it
        }, {
        }, {
        }, {
        }, {
        }
        )
        // The text size set here is kept when showUserInfo replaces the text below, because that
        // method changes only text, colour and visibility.
        fitTextToWidth(profileBinding.email, profileBinding.email.width.toFloat(), profileBinding.email.text.toString())
        fitTextToWidth(profileBinding.phone, profileBinding.phone.width.toFloat(), profileBinding.phone.text.toString())
        showUserInfo(
            PingMeApplication.mApp.userSessionManager.queryUser(),
            DeepLinkHelper.hasUserSettings()
        )

        ScreenUtils.fitStatusBar(toolbarBinding.contacts)
        if (DeepLinkHelper.hasUserSettings()) {
            presenter?.queryBonusInfo()
            presenter?.queryVirtualPhones()
        }
        // Once creation succeeds, adView is non-null and this block is skipped on later shows. A
        // blank unit id leaves it null, so the next show tries again.
        if (adView == null) {
            val adId = DeepLinkHelper.getHandShakingInfo().adUnits.bannerUnitId1
            LogUtils.d("adId $adId")
            if (!FormatUtils.isBlankOrNull(adId)) {
                adView = AdView(fragment.requireActivity())
                adView!!.setAdUnitId(adId)
                WebUtils.initAdView(fragment.requireActivity(), adView!!)
                // The banner spans the header's full width, is dimen q tall and sits against the
                // header's bottom edge.
                val layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    ResUtils.getDimenPixels(R.dimen.q)
                )
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                viewBinding.headerLayout.addView(adView, layoutParams)
            }
        }
        if (AdManager.isBannerEnabled()) {
            adView?.loadAd(AdRequest.Builder().build())
        }
        // Copies the stored schedule flag into the icon and time colours on every show.
        if (UserSettingsPrefs.isScheduleEnabled()) {
            onScheduleChanged(true)
        } else {
            onScheduleChanged(false)
        }
        // Same verify rule as in storeHandShakingConfig, with the two conditions written in
        // positive form.
        profileBinding.verifyApp.visibility = if (DeepLinkHelper.hasUserSettings() && DeepLinkHelper.getHandShakingInfo()
                .canVerification
        ) View.VISIBLE else View.GONE
        LogUtils.d("onShown")
        if (fragment.isViewReady() && fragment.userVisibleHint) {
            refreshFeatureVisibility()
        }
    }

    /**
     * When user settings exist, shows the check-in row and its divider, the watch-video row and
     * the offer wall row according to the handshake flags; otherwise hides all of them. It then
     * starts at most one tip sequence, half a second later.
     */
    private fun refreshFeatureVisibility() {
        if (DeepLinkHelper.hasUserSettings()) {
            if (DeepLinkHelper.getHandShakingInfo().enableCheckIn) {
                profileBinding.checkInLayout.visibility = View.VISIBLE
                profileBinding.checkInDivider.visibility = View.VISIBLE
            } else {
                profileBinding.checkInLayout.visibility = View.GONE
                profileBinding.checkInDivider.visibility = View.GONE
            }
            profileBinding.watchVideoLayout.visibility =
                if (DeepLinkHelper.getHandShakingInfo().enableWatchVideo) View.VISIBLE else View.GONE
            profileBinding.tapjoyLayout.visibility =
                if (DeepLinkHelper.getHandShakingInfo().enableTapjoy) View.VISIBLE else View.GONE
        } else {
            profileBinding.checkInLayout.visibility = View.GONE
            profileBinding.checkInDivider.visibility = View.GONE
            profileBinding.watchVideoLayout.visibility = View.GONE
            profileBinding.tapjoyLayout.visibility = View.GONE
        }
        // The verify tip leads to the bonus tip through its dismiss listener. The bonus tip leads
        // to the check-in scroll and tip when check-in is enabled. showVerifyTip and
        // showCheckInTip clear their own flags first, so this check does not offer those tips
        // again.
        if (UserSettingsPrefs.shouldShowVerifyTip()) {
            profileBinding.headerTitle.postDelayed({
                showVerifyTip()
            }, 500)
        } else if (UserSettingsPrefs.shouldShowCheckInTip() && DeepLinkHelper.getHandShakingInfo().enableCheckIn) {
            profileBinding.checkIn.postDelayed({
                scrollToBottom()
            }, 500)
        }
    }

    /**
     * Reads the cached banner record. The image is hidden when its URL is empty and shown
     * otherwise. Glide is given the URL in both cases, and a tap opens the record's redirect URL.
     */
    override fun showBannerAds() {
        val cacheDaoManager = PingMeApplication.mApp.cacheDaoManager
        val bannerAdsVo = cacheDaoManager.queryBannerAds()
        LogUtils.i(bannerAdsVo)
        if (TextUtils.isEmpty(bannerAdsVo.bannerAdsPictureUrl)) {
            profileBinding.bannerImage.visibility = View.GONE
        } else {
            profileBinding.bannerImage.visibility = View.VISIBLE
        }
        Glide.with(fragment)
            .load(bannerAdsVo.bannerAdsPictureUrl).into(profileBinding.bannerImage)
        profileBinding.bannerImage.setOnClickListener { onBannerClick(bannerAdsVo) }
    }

    /**
     * Built with setCancelable(false) and placed above the bonus title. Its dismiss listener
     * continues the sequence with the check-in scroll.
     */
    private fun showBonusTip() {
        val view = TipUtils.createTipView(fragment.activity, ResUtils.getStringById(R.string.dc), 3)
        val builder = TipUtils.createTipBuilder(fragment.activity, profileBinding.bonusTitle, view)
        builder.setCancelable(false)
        builder.setPosition(TipPopup.TipPosition.TOP)
        tipPopup = builder.setOnDismissListener { onBonusTipDismissed() }.build()
        tipPopup?.show()
    }

    /**
     * Clears the flag before checking the activity, so a detached fragment still uses up the tip.
     * The view gets left padding and a left drawable padding; the tip view must be a
     * SuperTextView, or the cast throws ClassCastException.
     */
    private fun showVerifyTip() {
        UserSettingsPrefs.setShowVerifyTip(false)
        if (fragment.activity == null) {
            return
        }
        val view = TipUtils.createTipView(
            fragment.activity, ResUtils.getStringById(R.string.Wc), 3
        )
        view.setPadding(ResUtils.getDimenPixels(R.dimen.D), 0, 0, 0)
        (view as SuperTextView).setDrawablePaddingLeft(ResUtils.getDimenPixels(R.dimen.q))
        val builder = TipUtils.createTipBuilder(fragment.activity, profileBinding.headerTitle, view)
        builder.setCancelable(false)
        builder.setOffset(20, 20)
        builder.setPosition(TipPopup.TipPosition.LEFT_BOTTOM)
        builder.setShowArrow(true)
        tipPopup = builder.setOnDismissListener { onVerifyTipDismissed() }.build()
        tipPopup?.show()
    }

    /**
     * Clears its flag, closes any tip still showing so only one popup is on screen, then shows the
     * check-in tip above the check-in row.
     */
    private fun showCheckInTip() {
        UserSettingsPrefs.setShowCheckInTip(false)
        val view = TipUtils.createTipView(
            fragment.activity, ResUtils.getStringById(R.string.Ra), 3
        )
        val builder = TipUtils.createTipBuilder(fragment.activity, profileBinding.checkIn, view)
        builder.setCancelable(false)
        builder.setPosition(TipPopup.TipPosition.TOP)
        builder.setOffset(20, 20)
        tipPopup?.dismiss()
        tipPopup = null
        tipPopup = builder.setOnDismissListener { onCheckInTipDismissed() }.build()
        tipPopup?.show()
    }

    /**
     * Uses only the first entry of each order list, so both lists must be non-empty or first()
     * throws NoSuchElementException. An entry enables its row only when its source is "admod", it
     * is allowed and the matching ad is ready; this ad part is skipped while no presenter is set.
     * The rest of the result is always applied. The upgrade dialog appears once, because its flag
     * is cleared before it is shown.
     */
    override fun onBonusLoaded(result: BonusVO) {
        LogUtils.d(result)
        if (presenter != null) {
            val bonusAdsVo = result.checkInOrder.first()
            val imageAd =
                bonusAdsVo.source == "admod" && bonusAdsVo.isAllow && AdManager.isInterstitialReady()
            if (imageAd) {
                onInterstitialAdLoaded("admod", true)
            } else {
                onInterstitialAdLoaded("", false)
            }

            val bonusAdsVoVideo = result.watchVideoOrder.first()
            val videoAd =
                bonusAdsVoVideo.source == "admod" && bonusAdsVoVideo.isAllow && AdManager.isRewardedReady()
            if (videoAd) {
                onRewardedVideoAdLoaded("admod", true)
            } else {
                onRewardedVideoAdLoaded("", false)
            }
        }
        // A zero bonus shows the l8 string. Otherwise the value is scaled by 10000 and truncated
        // to an Int, so 0.5 becomes 5000, placed between the p2 and Pa strings.
        if (result.tapjoyBonus == 0f) {
            profileBinding.tapjoyBonus.text = ResUtils.getString(R.string.l8)
        } else {
            val tapjoyBonusValue = result.tapjoyBonus * 10000
            profileBinding.tapjoyBonus.text = ResUtils.getString(R.string.p2) + " " + tapjoyBonusValue.toInt() + " " + ResUtils.getString(
                R.string.Pa
            )
        }

        if (result.canSetInviter) {
            profileBinding.inviter.visibility = View.VISIBLE
        } else {
            profileBinding.inviter.visibility = View.GONE
        }
        profileBinding.checkInBonus.text = result.checkInBonusGif
        profileBinding.videoBonus.text = result.videoBonusGif
        if (UserSettingsPrefs.shouldShowUpgradeDialog()) {
            UserSettingsPrefs.setShowUpgradeDialog(false)
            showUpgradeDialog()
        }
    }

    /**
     * The count adds one for the user's own phone when that phone is not empty. For example, three
     * virtual phones plus an own phone show 3 + 1 = 4.
     */
    override fun onVirtualPhonesLoaded(result: MelteRexListVO) {
        LogUtils.i(result)
        val ownPhoneEmpty = CountryCodeUtils.isEmpty(result.myOwnPhone)
        if (ownPhoneEmpty) {
            profileBinding.numberCount.text =
                ResUtils.getString(R.string.L3) + ": " + result.virtualPhones.size
        } else {
            profileBinding.numberCount.text =
                ResUtils.getString(R.string.L3) + ": " + (result.virtualPhones.size + 1)
        }
    }

    /**
     * Wires the toolbar and detail clicks and must run after initView. The check-in, watch-video
     * and offer wall rows are not wired here; their load callbacks set their handlers.
     */
    override fun initListener() {
        toolbarBinding.menu.setOnClickListener { onMenuClick() }
        toolbarBinding.contacts.setOnClickListener { onContactClick() }
        profileBinding.updateAccount.setOnClickListener { onUpdateNumberClick() }
        profileBinding.rechargeButton.setOnClickListener { onRechargeClick() }
        profileBinding.manageNumbers.setOnClickListener { onManageNumberClick() }
        profileBinding.newNumber.setOnClickListener { onAreaCodeClick() }
        profileBinding.verifyApp.setOnClickListener { onVerifyAppClick() }
        profileBinding.newNumber.text = ResUtils.getString(R.string.T0) + " \uD83D\uDD25"
        profileBinding.rates.setOnClickListener { onRateClick() }
        profileBinding.callHistory.setOnClickListener { onCallHistoryClick() }
        profileBinding.billing.setOnClickListener { onBillingClick() }
        profileBinding.subscriptionHistory.setOnClickListener { onSubscriptionHistoryClick() }
        profileBinding.smsHistory.setOnClickListener { onSmsHistoryClick() }
        profileBinding.statusIcon.setOnClickListener { onPrimaryActionClick() }
        profileBinding.scheduleIcon.setOnClickListener { onScheduleClick() }
        profileBinding.startTime.setOnClickListener { onMdDialogClick() }
        profileBinding.endTime.setOnClickListener { onLdDialogClick() }
        profileBinding.inviter.setOnClickListener { onInviteClick() }
    }

    /**
     * Hides the id label for a blank id instead of showing an empty label.
     */
    override fun showAccountId(id: String) {
        if (!FormatUtils.isBlankOrNull(id)) {
            profileBinding.accountId.text = id
            profileBinding.accountId.visibility = View.VISIBLE
        } else {
            profileBinding.accountId.visibility = View.GONE
        }
    }

    override fun setPresenter(presenter: ProfilePresenter2) {
        this.presenter = presenter
    }

    private fun ignoreTapjoyInterstitialClick() {
    }

    private fun ignoreInterstitialClick() {
    }

    /**
     * Last step of the tip sequence: closes the check-in tip and drops the reference.
     */
    private fun onCheckInTipDismissed() {
        tipPopup?.dismiss()
        tipPopup = null
    }

    /**
     * Keeps the reference after dismissing. When check-in is enabled, showCheckInTip is reached
     * through scrollToBottom, and it dismisses and replaces this reference.
     */
    private fun onBonusTipDismissed() {
        tipPopup?.dismiss()
        if (DeepLinkHelper.getHandShakingInfo().enableCheckIn) {
            scrollToBottom()
        }
    }

    /**
     * Moves from the verify tip to the bonus tip.
     */
    private fun onVerifyTipDismissed() {
        tipPopup?.dismiss()
        showBonusTip()
    }

    private fun ignoreVideoClick() {
    }

    private fun ignoreRewardTapjoyClick() {
    }

    private fun ignoreRewardAdClick() {
    }

    /**
     * Opens the drawer only when the hosting activity is a MainActivity; in any other host the tap
     * does nothing.
     */
    private fun onMenuClick() {
        val activity = fragment.activity
        if (activity is MainActivity) {
            activity.openDrawer()
        }
    }

    private fun onContactClick() {
        ContactActivityWe.start(fragment.requireActivity(), ResUtils.getStringById(R.string.qc))
    }

    private fun onPrimaryActionClick() {
        presenter?.switchStatus(true)
    }

    private fun onScheduleClick() {
        presenter?.switchSchedule()
    }

    private fun onMdDialogClick() {
        TimeOffsetUtils().showTimePicker(
            fragment.requireActivity(),
            ResUtils.getStringById(R.string.md)
        ) { presenter?.switchStatus(true) }
    }

    private fun onLdDialogClick() {
        TimeOffsetUtils().showTimePicker(
            fragment.requireActivity(),
            ResUtils.getStringById(R.string.ld)
        ) { presenter?.switchStatus(true) }
    }

    private fun onRechargeClick() {
        RechargeActivity.start(fragment.requireActivity() as BaseActivity, ResUtils.getStringById(R.string.qc))
    }

    /**
     * The update, area-code, verify, billing and history handlers share this pattern. With user
     * settings the target screen opens; without them a registration prompt dialog is shown
     * instead.
     */
    private fun onUpdateNumberClick() {
        if (DeepLinkHelper.hasUserSettings()) {
            UpdateNumAndSetAccActivity.start(
                fragment.requireActivity() as BaseActivity,
                0
            )
        } else {
            val promptDialog =
                RegisterPromptDialog(fragment.requireActivity() as BaseActivity, ResUtils.getStringById(R.string.qc))
            promptDialog.showDialog()
        }
    }

    /**
     * Without user settings this opens the recharge screen instead of the registration prompt,
     * using the constructor's activity.
     */
    private fun onManageNumberClick() {
        if (DeepLinkHelper.hasUserSettings()) {
            ManagerNumberActivity.start(fragment.requireActivity() as BaseActivity)
        } else {
            RechargeActivity.start(activity, ResUtils.getStringById(R.string.qc))
        }
    }

    /**
     * Accounts that still need setup get the upgrade dialog; all others open the invite code
     * screen with false.
     */
    private fun onInviteClick() {
        if (PingMeApplication.mApp.userSessionManager.needsAccountSetup()) {
            showUpgradeDialog()
        } else {
            InviteCodeActivity.start(activity, false)
        }
    }

    /**
     * Fetches area codes through the helper. The result arrives in AreaCodeTreeCallback, which
     * stores lastIndex for the next onShown and may open the create-number screen. The hosting
     * activity must be both a BaseActivity and a BaseView, or a cast throws ClassCastException.
     */
    private fun onAreaCodeClick() {
        if (DeepLinkHelper.hasUserSettings()) {
            DeepLinkHelper.fetchAreaCodes(
                fragment.requireActivity() as BaseActivity, fragment.requireActivity() as BaseView,
                AreaCodeTreeCallback(this)
            )
        } else {
            val promptDialog =
                RegisterPromptDialog(fragment.requireActivity() as BaseActivity, ResUtils.getStringById(R.string.qc))
            promptDialog.showDialog()
        }
    }

    private fun onVerifyAppClick() {
        if (DeepLinkHelper.hasUserSettings()) {
            VerifyAppActivity.start(fragment)
        } else {
            val promptDialog =
                RegisterPromptDialog(fragment.requireActivity() as BaseActivity, ResUtils.getStringById(R.string.qc))
            promptDialog.showDialog()
        }
    }

    private fun onBillingClick() {
        if (DeepLinkHelper.hasUserSettings()) {
            BillingActivity.start(fragment.requireActivity())
        } else {
            val promptDialog =
                RegisterPromptDialog(fragment.requireActivity() as BaseActivity, ResUtils.getStringById(R.string.qc))
            promptDialog.showDialog()
        }
    }

    /**
     * Uses the handshake rates link when it is set. A blank link falls back to a fixed page. Its
     * query sets countrycode to CN for the language codes "zh_cn" and "zh_tw" and to US otherwise,
     * then appends the client tag and the language code. For example, "zh_tw" gives
     * "?countrycode=CN&clientTag=WePhoneAndroid&languagecode=zh_tw".
     */
    private fun onRateClick() {
        var ratesLink = DeepLinkHelper.getHandShakingInfo().ratesLink
        if (FormatUtils.isBlankOrNull(ratesLink)) {
            val languageCode = SystemInfoStore.instance.getLANGUAGECODE()
            val a = ("https://rates.example/portal/rate.html"
                    + (if ((languageCode == "zh_cn") || (languageCode == "zh_tw")) "?countrycode=CN" else "?countrycode=US") + "&clientTag=WePhoneAndroid&languagecode="
                    + languageCode)
            ratesLink = a
        }
        WebUtils.openWebPage(
            fragment.requireActivity(), ratesLink, ResUtils.getStringById(R.string.Y5),
            ResUtils.getStringById(R.string.qc)
        )
    }

    private fun onCallHistoryClick() {
        if (DeepLinkHelper.hasUserSettings()) {
            CheckHistoryListActivity.start(fragment.requireActivity(), CheckHistoryListActivity.HistoryType.Call)
        } else {
            val promptDialog =
                RegisterPromptDialog(fragment.requireActivity() as BaseActivity, ResUtils.getStringById(R.string.qc))
            promptDialog.showDialog()
        }
    }

    private fun onSubscriptionHistoryClick() {
        if (DeepLinkHelper.hasUserSettings()) {
            SubscriptionHistoryActivity.start(fragment.requireActivity())
        } else {
            val promptDialog = RegisterPromptDialog(
                fragment.requireActivity() as BaseActivity,
                ResUtils.getStringById(R.string.qc)
            )
            promptDialog.showDialog()
        }
    }

    private fun onSmsHistoryClick() {
        if (DeepLinkHelper.hasUserSettings()) {
            CheckHistoryListActivity.start(fragment.requireActivity() as BaseActivity, CheckHistoryListActivity.HistoryType.Sms)
        } else {
            val promptDialog =
                RegisterPromptDialog(fragment.requireActivity() as BaseActivity, ResUtils.getStringById(R.string.qc))
            promptDialog.showDialog()
        }
    }

    /**
     * Passes the banner's redirect URL to the app's link opener.
     */
    private fun onBannerClick(vo: BannerAdsVo) {
        val actionUrl = vo.bannerAdsRedirectUrl
        LogUtils.d(actionUrl)
        AppUtils.openLink(fragment.requireActivity(), actionUrl)
    }

    private fun onVideoClick() {
        presenter?.showTapjoyOfferwall()
    }

    /**
     * Wired only after an "admod" interstitial load reported success through
     * onInterstitialAdLoaded.
     */
    private fun onInterstitialAdClick() {
        AdManager.showInterstitialAd(fragment.requireActivity())
    }

    private fun onTapjoyAdClick() {
        presenter?.showTapjoyCheckIn()
    }

    /**
     * Wired only after an "admod" rewarded load reported success through onRewardedVideoAdLoaded.
     */
    private fun onRewardAdClick() {
        AdManager.showRewardedAd(fragment.requireActivity())
    }

    private fun onRewardTapjoyClick() {
        presenter?.showTapjoyVideo()
    }

    private class PrimaryZipCallback(private val owner: ProfileWePhoneView) :
        ResultCallback<ZipVO> {
        override fun onResult(result: ZipVO) {
            owner.mFragmentProfileWePhone.hintText.setText(result.tag1)
            owner.mFragmentProfileWePhone.timeLabel.setText(result.tag2)
        }
    }

    private class SecondaryZipCallback(private val owner: ProfileWePhoneView) :
        ResultCallback<ZipVO> {
        override fun onResult(result: ZipVO) {
            owner.mFragmentProfileWePhone.statusText.setText(result.tag1)
            owner.mFragmentProfileWePhone.timeLabel.setText(result.tag2)
        }
    }

    /**
     * Receives the area-code tree from fetchAreaCodes. Its profileStatus becomes lastIndex, which
     * the next onShown passes to the notice dialogs. The same profileStatus, together with
     * needSetPhone, is handed to checkProfileStatus. This nested class reads the outer instance's
     * private fields through owner, which Kotlin allows for nested classes.
     */
    private class AreaCodeTreeCallback(private val owner: ProfileWePhoneView) :
        (AreaCodeTreeVO) -> Unit {
        override fun invoke(p1: AreaCodeTreeVO) {
            owner.lastIndex = p1.profileStatus
            DeepLinkHelper.instance.checkProfileStatus(
                p1.profileStatus,
                p1.needSetPhone,
                owner.mFragment.requireActivity() as BaseActivity,
                NumberAddedCallback(owner)
            )
        }

        /**
         * Stores the index reported by the status check as pageIndex. It opens the create-number
         * screen only for 0; any other value just updates pageIndex for the next onShown.
         */
        private class NumberAddedCallback(private val owner: ProfileWePhoneView) :
            (Int) -> Unit {
            override fun invoke(p1: Int) {
                owner.pageIndex = p1
                if (owner.pageIndex == 0) CreateNewNumberActivityWePhone.LAUNCHER.start(
                    owner.mFragment.requireActivity(),
                    ResourceUtils.getString(R.string.qc)
                )
            }
        }
    }

    private object NoOpActionE : () -> Unit {
        override fun invoke() {
        }
    }

    private object NoOpActionF : () -> Unit {
        override fun invoke() {
        }
    }

    private object NoOpActionG : () -> Unit {
        override fun invoke() {
        }
    }

    private object NoOpActionH : () -> Unit {
        override fun invoke() {
        }
    }
}
