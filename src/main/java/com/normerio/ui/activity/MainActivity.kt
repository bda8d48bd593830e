package com.normerio.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import androidx.viewpager.widget.ViewPager
import app.binding.MainBinding
import com.google.android.material.tabs.TabLayout
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseMvpActivity
import com.normerio.been.BannerAdsVo
import com.normerio.been.LogoutVO
import com.normerio.been.QRatesVO
import com.normerio.been.UpgradeVo
import com.normerio.multiple.wephone.activity.MainTabsController
import com.normerio.mvpframework.presenter.SettingPresenter
import com.normerio.service.PurchaseManager
import com.normerio.ui.adapter.MainPagerAdapter
import com.normerio.ui.fragment.KeypadFragment
import com.normerio.utils.AppUtils
import com.normerio.widget.customDialogBuilder.CustomDialogBuilder
import com.normerio.widget.DeferredUpdateFragmentAdapter
import contract3.HomeView
import event.ActionEvent
import event.BannerEvent
import event.JsCallEvent
import event.RegisterEvent
import event.SetAccountEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The main screen: five tabs (recents, messages, keypad, eSIM store, me) in a pager, and the
 * drawer. MainTabsController holds the drawer and the tab hooks; SettingPresenter the checks
 * made on start (upgrade, handshake, push tokens, counts).
 */
class MainActivity : BaseMvpActivity<SettingPresenter, MainBinding>(), HomeView {

    /** Told by the eSIM page whether the tab bar should hide. */
    interface StrategyListener {
        fun onHideChanged(hide: Boolean)
    }

    /** Told by the data page whether it left its home page. */
    interface ProgressListener {
        fun onPageChanged(hide: Boolean)
    }

    /** What the pages of the main pager need from the main screen. */
    interface MainListener : StrategyListener

    companion object {
        const val TAB_RECENTS = 0
        const val TAB_MESSAGES = 1
        const val TAB_KEYPAD = 2
        const val TAB_ESIM = 3
        const val TAB_ME = 4

        val launcher get() = this

        fun launch(activity: BaseActivity, bundle: Bundle?) = start(activity, bundle)

        fun start(activity: Activity, bundle: Bundle?) {
            val intent = Intent(activity, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            bundle?.let { intent.putExtras(it) }
            activity.startActivity(intent)
        }
    }

    private val tabs = MainTabsController(this)
    private lateinit var pagerAdapter: MainPagerAdapter

    override fun createBinding(layoutInflater: LayoutInflater): MainBinding = MainBinding.inflate(layoutInflater)

    override fun createPresenter(): SettingPresenter = SettingPresenter(this).apply { attachView(this@MainActivity) }

    fun getViewBinding(): MainBinding = mBinding

    override fun bindViews() {
        super.bindViews()
        pagerAdapter = MainPagerAdapter(supportFragmentManager, this,
            object : MainListener { override fun onHideChanged(hide: Boolean) = this@MainActivity.onHideChanged(hide) },
            object : DeferredUpdateFragmentAdapter.OnUpdateFinishedListener {
                override fun onUpdateFinished() {}
            })
        mBinding.mainPager.adapter = pagerAdapter
        mBinding.mainPager.offscreenPageLimit = pagerAdapter.count
        for (i in 0 until pagerAdapter.count) {
            if (pagerAdapter.hasTab(i)) mBinding.mainTabs.addTab(pagerAdapter.getTabView(mBinding.mainTabs, i) ?: mBinding.mainTabs.newTab(), false)
        }
        mBinding.mainTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) { mBinding.mainPager.setCurrentItem(tab.position, false) }
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        mBinding.mainPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                mBinding.mainTabs.getTabAt(position)?.takeIf { !it.isSelected }?.select()
                tabs.onPageScrolled(position)
            }
        })
        tabs.setPresenter(presenter)
        tabs.bindClickListeners()
        selectTab(tabIndexOf(intent.extras) ?: tabs.getDefaultTabIndex())
        EventBus.getDefault().register(this)
        presenter?.getVersionInfo()
        presenter?.handShaking()
        presenter?.getUnReadMessage()
        presenter?.getBlacklist()
        presenter?.getAdConfig()
        presenter?.getPaymentMethods()
    }

    override fun onResume() {
        super.onResume()
        tabs.onResume()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        tabIndexOf(intent.extras)?.let { selectTab(it) }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /** The tab that the extras of a push, notice or deep link ask for. */
    private fun tabIndexOf(extras: Bundle?): Int? {
        if (extras == null) return null
        fun has(key: String) = extras.getBoolean(key, false)
        return when {
            has("recentsTab") || has("recentPageTag") -> TAB_RECENTS
            has("messageTab") -> TAB_MESSAGES
            has("dialTab") || has("keyPadPageTag") -> TAB_KEYPAD
            has("dataPlan") || has("dataShop") || has("dataGlobal") || has("eSIMWeb") || has("dataPlansPage") -> TAB_ESIM
            has("mePage") || has("myTab") -> TAB_ME
            else -> null
        }
    }

    private fun selectTab(index: Int) {
        mBinding.mainPager.setCurrentItem(index, false)
        mBinding.mainTabs.getTabAt(index)?.select()
        tabs.onPageScrolled(index)
    }

    fun handleMenuClick() {
        tabs.onMenuClick()
    }

    fun openDrawer() = handleMenuClick()

    /** Dials the number on the keypad page; with callImmediately the call starts once rates are in. */
    fun callNewPhoneNumber(phone: String, callImmediately: Boolean) {
        selectTab(TAB_KEYPAD)
        (pagerAdapter.getItem(TAB_KEYPAD) as KeypadFragment).dial(phone, callImmediately)
    }

    fun onHideChanged(hide: Boolean) {
        tabs.onTabHiddenChanged(hide)
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActionEvent(event: ActionEvent) {
        // ActionEvent(3) asks for the data-plan store: its page runs the command.
        if (event.code == 3) {
            selectTab(TAB_ESIM)
            EventBus.getDefault().post(JsCallEvent(event.command ?: ""))
        }
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRegisterEvent(event: RegisterEvent) {
        tabs.onRegisterStateChanged(event.isRegistered)
        if (event.isRegistered) presenter?.handShaking() // the handshake carries the account's new phone or e-mail
    }

    /** A guest's account took a verified phone or e-mail: the handshake carries it now. */
    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSetAccountEvent(event: SetAccountEvent) {
        if (event.isSuccess) presenter?.handShaking()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10000 && resultCode == RESULT_OK && data != null) {
            callNewPhoneNumber(data.getStringExtra("number") ?: "", false)
        } else if (resultCode == 260 && data != null) {
            InCallActivity.start(data.extras?.getParcelable<Parcelable>("-QRatesVO-")!! as QRatesVO)
        }
    }

    /** The account is deleted on the server: nothing of it stays on this device. */
    override fun showHomeEmpty() = logoutLocally()

    /** The server's newest release: one newer than this build is offered with its notes; confirming opens its download. */
    override fun showUpgrade(vo: UpgradeVo) {
        if (vo.latestVersion <= packageManager.getPackageInfo(packageName, 0).versionCode) return
        CustomDialogBuilder(this)
            .setIcon(AppUtils.getIconResId())
            .setTitle(R.string.upgrade_available)
            .setMessage(vo.tips.joinToString("\n"))
            .setNegativeButton(R.string.l3) { dialog, _ -> dialog?.dismiss() }
            .setPositiveButton(R.string.gd) { dialog, _ ->
                dialog?.dismiss()
                WebViewActivity.start(this, vo.downloadUrl, getString(R.string.k9), getString(R.string.qc))
            }.create()
            .show()
    }

    override fun showCount(count: Int) {
        mBinding.mainTabs.getTabAt(TAB_MESSAGES)?.let { if (count > 0) it.orCreateBadge.number = count else it.removeBadge() }
    }

    override fun showMissedCalls(missCallCount: Int) {
        mBinding.mainTabs.getTabAt(TAB_RECENTS)?.let { if (missCallCount > 0) it.orCreateBadge.number = missCallCount else it.removeBadge() }
    }

    override fun showSkus(skuList: List<String>) {}

    /** The Google Play products the server sells: billing connects with them and looks at unfinished purchases. */
    override fun showSkuList(skuList: List<String>) {
        PurchaseManager.getInstance().initBillingClient()
        PurchaseManager.getInstance().connect(skuList)
    }

    override fun showLogout(result: LogoutVO) {
        logoutLocally()
    }

    override fun showBanner(vo: BannerAdsVo) {
        EventBus.getDefault().post(BannerEvent())
    }
}
