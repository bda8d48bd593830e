/*
 * Builds and fills a list row that shows one App as a styled text cell and reports taps on it.
 * create inflates the binding and wraps it in a holder. bind runs for each item the row shows: it
 * styles the cell from the App's history and selection flags, then routes clicks through
 * dispatchClick to the caller's ValueListener.
 */
package com.normerio.ui.viewHolder

import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewHolder
import com.normerio.been.App
import app.binding.RelativeSuperTextBinding
import com.normerio.ui.adapter.RippleAdjuster
import com.normerio.utils.ResUtils
import com.normerio.widget.ValueListener

class AppItemViewHolder(activity: BaseActivity, view: RelativeSuperTextBinding) :
    BaseViewHolder<RelativeSuperTextBinding>(activity, view) {

    /**
     * Set once the ripple adjuster is attached, so repeated bind calls on a reused holder add it
     * only once.
     */
    private var rippleAdded = false

    companion object {
        /* This companion under the names callers reach it by. */
        @get:JvmName("factoryAlias")
        val factory: Companion get() = this


        fun create(
            activity: BaseActivity
        ): AppItemViewHolder {
            val binding = RelativeSuperTextBinding.inflate(activity.layoutInflater)
            return AppItemViewHolder(activity, binding)
        }

        private fun dispatchClick(onClickCallback: ValueListener<App>, app: App, view: View) {
            LogUtils.d("OnClickListener")
            onClickCallback.onValue(app)

        }
    }

    fun bind(data: App, position: Int, onClickCallback: ValueListener<App>) {
        LogUtils.d("app $data")
        val textSetting = mItemView.superText
        val res = ResUtils.helper
        if (!rippleAdded) {
            textSetting.addAdjuster(RippleAdjuster(res.getColorById(R.color.colorResLowerU)))
            rippleAdded = true
        }
        textSetting.setShowState(data.isHistory)
        // Selected and unselected rows swap colours. A selected row takes colorResLowerH0 text on
        // a colorResLowerP fill, and an unselected row takes colorResLowerN text on a
        // colorResLowerH0 fill. Both branches call the same four setters, so nothing from an
        // earlier item survives.
        if (data.isSelect) {
            textSetting.setTextColor(res.getColorById(R.color.colorResLowerH0))
            textSetting.setSolid(res.getColorById(R.color.colorResLowerP))
            textSetting.setShowState2(true)
            textSetting.setDrawableTint(res.getColorById(R.color.colorResLowerH0))

        } else {
            textSetting.setTextColor(res.getColorById(R.color.colorResLowerN))
            textSetting.setSolid(res.getColorById(R.color.colorResLowerH0))
            textSetting.setShowState2(false)
            textSetting.setDrawableTint(res.getColorById(R.color.colorResLowerS))
        }
        textSetting.setText(data.name)
        // The listener is replaced on each bind, so a tap reports the App bound last.
        textSetting.setOnClickListener { view ->
            dispatchClick(onClickCallback, data, view)
        }
    }

}
