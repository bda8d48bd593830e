/*
 * Declares home screen callbacks for the empty state, upgrade info, banner ads, logout results,
 * counts, missed calls and SKU lists.
 */
package contract3

import com.normerio.base.MvpView
import com.normerio.been.BannerAdsVo
import com.normerio.been.LogoutVO
import com.normerio.been.UpgradeVo

interface HomeView : MvpView {
    fun showHomeEmpty()
    fun showUpgrade(vo: UpgradeVo)
    fun showCount(count: Int)
    fun showMissedCalls(missCallCount: Int)
    /**
     * showSkus and showSkuList take the same list type, so which one fires depends on the caller,
     * not on this interface.
     */
    fun showSkus(skuList: List<String>)
    fun showLogout(result: LogoutVO)
    fun showSkuList(skuList:List<String>)
    fun showBanner(vo: BannerAdsVo)
}
