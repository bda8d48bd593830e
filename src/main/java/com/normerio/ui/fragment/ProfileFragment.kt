/*
 * Runs a profile screen whose view work is almost all handed to presenter2, a ProfileWePhoneView
 * cast to ProfileContract<B>, which also builds the binding. onPreCreateView must create
 * presenter2 before createBinding, createPresenter and initView use it. createPresenter builds the
 * ProfilePresenter2 data presenter, attaches this fragment and hands that presenter to presenter2.
 * The fragment itself shows dialogs for recharge-success broadcasts, check-in and video bonuses,
 * and reacts to EventBus events on the main thread. The EventBus and local-broadcast registrations
 * made in initView are undone in onDestroy.
 */
package com.normerio.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.view.LayoutInflater
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewbinding.ViewBinding
import contract.ProfileContract
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseMvpFragment
import com.normerio.been.BonusVO
import com.normerio.been.CheckInVO
import com.normerio.been.GoogleRechargeVO
import com.normerio.been.NoticeBuyDataInfo
import com.normerio.been.VideoBonusVO
import com.normerio.been.MelteRexListVO
import com.normerio.greendao.manager.GreenDaoManager
import com.normerio.init.PingMeApplication
import com.normerio.multiple.wephone.fragment.ProfileWePhoneView
import com.normerio.mvpframework.presenter.ProfilePresenter2
import com.normerio.ui.activity.MainActivity
import com.normerio.utils.AppUtils
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.utils.ResUtils
import com.normerio.widget.customDialogBuilder.CustomDialogBuilder
import contract3.BonusView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import event.ActionEvent
import event.BalanceCheckEvent
import event.BannerEvent
import event.EsimUrlEvent
import event.RegisterEvent
import event.SetAccountEvent

class ProfileFragment<B:ViewBinding> : BaseMvpFragment<ProfilePresenter2, B>(), BonusView {
    /**
     * Null until onPreCreateView runs; the callbacks that use !! throw if they are reached
     * earlier.
     */
    private var presenter2: ProfileContract<B>? = null

    override fun createBinding(layoutInflater: LayoutInflater): B {
        return presenter2!!.createBinding(layoutInflater)
    }

    override fun initData() {
        presenter2?.initData()
    }

    override fun showTypeResult(type: String, result: Boolean) {
        presenter2!!.showTypeResult(type, result)
    }

    override fun showTypeStatus(type: String, result: Boolean) {
        LogUtils.d("onInterstitialAdLoaded type $type result $result")
        presenter2!!.showTypeStatus(type, result)
    }

    override fun showSuccess(result: Boolean) {
        presenter2!!.showSuccess(result)
    }

    override fun showBonus(result: BonusVO) {
        // The loading box shows while the bonus is handed over and closes after it.
        presenter?.hideLoading()
        presenter2?.showBonus(result)
        presenter?.showLoading()
    }

    /**
     * Acts only on the RECHARGE_SUCCESS action and requires a "result" parcelable extra, which
     * throws if absent. The balance is always refreshed, but the summary dialog appears only while
     * MainActivity is visible. It fills the R.string.Tc format with amount, gift and aftercredit
     * in that order.
     */
    private val rechargeStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val action = intent.action!!
            if (action == "com.normerio.service.RECHARGE_SUCCESS") {
                val vo: GoogleRechargeVO = intent.getParcelableExtra("result")!!
                LogUtils.i(vo)
                presenter?.refreshBalance()
                if (AppUtils.isActivityVisible(MainActivity::class.java)) {
                    val s1 = String.format(
                        ResUtils.getStringById(R.string.Tc),
                        vo.amount, vo.gift, vo.aftercredit
                    )
                    CustomDialogBuilder(baseActivity)
                        .setTitle(ResUtils.getStringById(R.string.td))
                        .setMessage(s1)
                        .setConfirmButton { di, i -> di.dismiss() }
                        .buildDialog()
                        .show()
                }
            }
        }
    }

    /**
     * Runs from the check-in dialog's confirm button. It returns early during a call. Otherwise it
     * may show the eSIM tip, stamping and saving the shown date before the dialog appears, so the
     * record is stored whichever button is pressed.
     */
    private fun onCheckInConfirmed(fragment: ProfileFragment<*>, di: DialogInterface?, which: Int) {
        di?.dismiss()
        val info: NoticeBuyDataInfo = GreenDaoManager.noticeBuyData
        if (AppUtils.isInCall(fragment.baseActivity)) {
            return
        }
        if (info.shouldShowDialog()) {
            info.setHasShowDate(FormatUtils.getCurrentDate())
            GreenDaoManager.saveNoticeBuyData(info)
            CustomDialogBuilder(fragment.baseActivity)
                .setTitle(R.string.r4)
                .setMessage(PingMeApplication.instance.getCacheDaoManager().getConfig().esimTip.detailTip)
                .setNewStyle(true)
                .setCancelButton(
                    R.string.k3
                ) { di, which -> onLaterClicked(info, di, which) }
                .setConfirmButton(
                    R.string.Z1
                ) { di, which -> onGetItClicked(info, di, which) }
                .buildDialog()
                .show()
        }
    }

    /**
     * Counts "later" presses in the saved notice record.
     */
    private fun onLaterClicked(info: NoticeBuyDataInfo, di: DialogInterface?, which: Int) {
        info.clickLater  =info.clickLater + 1
        GreenDaoManager.saveNoticeBuyData(info)
        di?.dismiss()
    }

    /**
     * After counting and saving, it posts ActionEvent(3) with the action text "toBuyPlan()" on the
     * default EventBus for a subscriber to act on.
     */
    private fun onGetItClicked(info: NoticeBuyDataInfo, di: DialogInterface?, which: Int) {
        info.clickGetIt  = info.clickGetIt + 1
        GreenDaoManager.saveNoticeBuyData(info)
        di?.dismiss()
        val t = ActionEvent(3)
        t.action = "toBuyPlan()"
        EventBus.getDefault().post(t)
    }

    private fun onVideoBonusConfirmed(
        fragment: ProfileFragment<*>,
        di: DialogInterface?,
        i: Int
    ) {
        di?.dismiss()
        AppUtils.isInCall(fragment.baseActivity)
    }

    override fun onPreCreateView() {
        // Runs before createBinding, which depends on presenter2 existing.
        @Suppress("UNCHECKED_CAST")
        presenter2 = ProfileWePhoneView(this,baseActivity) as ProfileContract<B>
    }

    /**
     * bindView needs the binding already built by createBinding.
     */
    override fun initView() {
        super.initView()
        EventBus.getDefault().register(this)
        presenter2!!.bindView(binding)
        val filter = IntentFilter()
        filter.addAction("com.normerio.service.RECHARGE_SUCCESS")
        LocalBroadcastManager.getInstance(baseActivity).registerReceiver(rechargeStateReceiver, filter)
    }

    /**
     * presenter2 receives the new presenter only if onPreCreateView has already run; otherwise the
     * safe call skips the hand-off.
     */
    override fun createPresenter(): ProfilePresenter2 {
        val p= ProfilePresenter2( baseActivity)
        p.attachView(this)
        presenter2?.setPresenter(p)
        return p
    }

    override fun showFlag(result: Boolean) {
        presenter2!!.showFlag(result)
    }

    override fun showVideoBonus(result: VideoBonusVO) {
        CustomDialogBuilder(baseActivity)
            .setConfirmButton{ di, i -> onVideoBonusConfirmed(this,di,i)}
            .setMessage(result.bonusHint)
            .buildDialog()
            .show()
    }

    override fun showEnabled(result: Boolean) {
        presenter2!!.showEnabled(result)
    }

    override fun showDeletedId(id: String) {
        presenter2!!.showDeletedId(id)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(event: BannerEvent) {
       presenter2?.onBannerEvent()
    }

    /**
     * Confirming the check-in dialog leads into the possible eSIM tip dialog in
     * onCheckInConfirmed.
     */
    override fun showCheckIn(result: CheckInVO) {
        CustomDialogBuilder(baseActivity)
            .setConfirmButton{ di, i -> onCheckInConfirmed(this,di,i)}
            .setMessage(result.bonusHint)
            .buildDialog()
            .show()
    }

    override fun showVirtualPhones(result: MelteRexListVO) {
        presenter2!!.showVirtualPhones(result)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyEvent(event: EsimUrlEvent) {
        presenter2?.onHandShaking()
    }

    /**
     * Pairs with the two registrations in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(baseActivity).unregisterReceiver(rechargeStateReceiver)
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReCheckBalance(event: BalanceCheckEvent) {
        // The balance is rechecked only when the earlier check reported failure.
        if (!event.isSuccess) {
            presenter2!!.recheckBalance()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRegisterEvent(event: RegisterEvent) {
        presenter2!!.onRegister(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSetAccountEvent(event: SetAccountEvent) {
        // Passes the session manager's current account along with the event's success flag.
        presenter2?.setAccount(PingMeApplication.instance.getUserSessionManager().currentAccount, event.isSuccess)
    }

    /**
     * The base presenter's progress indicator is hidden before presenter2 runs its own setup.
     */
    override fun onInit() {
        super.onInit()
        presenter?.setProgressVisible(false)
        presenter2?.onInit()
    }

    /**
     * The balance is refreshed on every showing, not only the first.
     */
    override fun onShown() {
        super.onShown()
        LogUtils.d("onShown")
        presenter?.refreshBalance()
        presenter2?.onShown()
    }
}
