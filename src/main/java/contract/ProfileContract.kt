package contract

import android.view.LayoutInflater
import com.normerio.been.BonusVO
import com.normerio.been.MelteRexListVO
import com.normerio.greendao.entry.UserSession
import com.normerio.mvpframework.presenter.ProfilePresenter2
import event.RegisterEvent

/**
 * The profile page body of one app version, behind ProfileFragment. The fragment calls the
 * short names on the right-hand side of each default; a page implements the long names.
 */
interface ProfileContract<B> {

    fun createBinding(layoutInflater: LayoutInflater): B

    fun initView(viewBinding: B)
    fun bindView(viewBinding: B) = initView(viewBinding)

    fun initListener()
    fun initData() = initListener()

    fun setPresenter(presenter: ProfilePresenter2)

    fun refreshProfile()
    fun onInit() = refreshProfile()

    fun onShown()

    fun onRegisterEvent(event: RegisterEvent)
    fun onRegister(event: RegisterEvent) = onRegisterEvent(event)

    fun refreshBalance()
    fun recheckBalance() = refreshBalance()

    fun storeHandShakingConfig()
    fun onHandShaking() = storeHandShakingConfig()

    fun showBannerAds()
    fun onBannerEvent() = showBannerAds()

    fun onRewardedVideoAdLoaded(type: String, result: Boolean)
    fun showTypeResult(type: String, result: Boolean) = onRewardedVideoAdLoaded(type, result)

    fun onInterstitialAdLoaded(type: String, result: Boolean)
    fun showTypeStatus(type: String, result: Boolean) = onInterstitialAdLoaded(type, result)

    fun onTapjoyLoaded(result: Boolean)
    fun showSuccess(result: Boolean) = onScheduleChanged(result)

    fun onStatusChanged(result: Boolean)
    fun showFlag(result: Boolean) = onTapjoyLoaded(result)

    fun onScheduleChanged(result: Boolean)
    fun showEnabled(result: Boolean) = onStatusChanged(result)

    fun onBonusLoaded(result: BonusVO)
    fun showBonus(result: BonusVO) = onBonusLoaded(result)

    fun onVirtualPhonesLoaded(result: MelteRexListVO)
    fun showVirtualPhones(result: MelteRexListVO) = onVirtualPhonesLoaded(result)

    fun showAccountId(id: String)
    fun showDeletedId(id: String) = showAccountId(id)

    fun showUserInfo(userSession: UserSession, isRegister: Boolean)
    fun setAccount(userSession: UserSession, isRegister: Boolean) = showUserInfo(userSession, isRegister)
}
