/*
 * Renders a single banner row in one of two ways. bindAds sets the banner to a fixed dimension
 * height, loads the configured ad picture with Glide and opens the configured redirect URL in a
 * browser on tap. bindTmoBanner sets the height to 0, loads the picture from the given TMOBannerVO
 * and hands taps to the caller's ViewClickListener. Both write the same bannerLayout params and
 * bannerImage listener, so on a recycled holder the bind that ran last decides the height and the
 * click behavior.
 */
package com.normerio.ui.viewHolder

import android.view.View
import android.widget.LinearLayout
import app.binding.BannerBinding
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewHolder
import com.normerio.been.TMOBannerVO
import com.normerio.init.PingMeApplication
import com.normerio.utils.AppUtils
import com.normerio.utils.ResUtils
import com.normerio.widget.ViewClickListener
import com.bumptech.glide.Glide

class BannerViewHolder(
    activity: BaseActivity, view: BannerBinding
) : BaseViewHolder<BannerBinding>(activity, view) {


    companion object Factory {
        /* This companion under the names callers reach it by. */
        @get:JvmName("FACTORYAlias")
        val FACTORY: Factory get() = this
        @get:JvmName("factoryAlias")
        val factory: Factory get() = this

        /**
         * The binding is inflated from the activity's inflater without a parent, and the holder
         * wraps it.
         */
        fun create(activity: BaseActivity): BannerViewHolder {
            val binding = BannerBinding.inflate(activity.layoutInflater)
            return BannerViewHolder(activity, binding)
        }
    }

    fun bindAds() {
        val instance = PingMeApplication.instance
        LogUtils.i(instance.cacheDaoManager.getConfig())
        var params = itemBinding.bannerLayout.layoutParams
        // The cast smart-casts params for the height assignment below, and throws
        // ClassCastException if bannerLayout's params are not LinearLayout params.
        params as LinearLayout.LayoutParams
        params.height = ResUtils.getDimenPixels(R.dimen.dimenResUpperF)
        itemBinding.bannerLayout.layoutParams = params
        // The changed params are reassigned and a layout is requested so the new height is
        // measured on the next pass.
        itemBinding.bannerLayout.requestLayout()
        Glide.with(activity)
            .load(instance.cacheDaoManager.getConfig().bannerAdsPictureUrl)
            .into(itemBinding.bannerImage)
        // This replaces any listener an earlier bindTmoBanner set on this recycled view.
        itemBinding.bannerImage.setOnClickListener { onBannerClick(this, it) }
    }

    /**
     * The redirect URL is read from the cached config when the tap happens, not at bind time, so
     * it follows the config at that moment.
     */
    private fun onBannerClick(bannerViewHolder: BannerViewHolder, view: View) {
        val instance = PingMeApplication.instance
        val linksDetailUrl =
            instance.cacheDaoManager.getConfig().bannerAdsRedirectUrl
        LogUtils.d(linksDetailUrl)
        AppUtils.openUrlInBrowser(bannerViewHolder.activity, linksDetailUrl)
    }

    fun bindTmoBanner(tmobanner: TMOBannerVO, onclik: ViewClickListener) {
        var params = itemBinding.bannerLayout.layoutParams
        params as LinearLayout.LayoutParams
        // A fixed 0 replaces the dimension height that bindAds may have left on this recycled
        // holder.
        params.height = 0
        itemBinding.bannerLayout.layoutParams = params
        itemBinding.bannerLayout.requestLayout()
        Glide.with(activity)
            .load(tmobanner.bannerPicUrl)
            .into(itemBinding.bannerImage)
        itemBinding.bannerImage.setOnClickListener { onBannerExternalClick(onclik, it) }
    }

    private fun onBannerExternalClick(onclik: ViewClickListener, view: View) {
        onclik.onClick(view)

    }
}
