/*
 * Renders one subscription as a card. The header holds the phone, price and date, the title is
 * chosen from the numeric subscription type, and type 100 with a valid plan id gets a restore
 * link. The restore link passes the Subscription to an optional ValueListener. bind first hides
 * several views and rebuilds the header background on every call, so a recycled card starts from
 * the same state before the type-specific branch shows anything. Holders come from create, which
 * inflates the binding from the activity's layout inflater.
 */
package com.normerio.ui.viewHolder

import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.RelativeLayout
import app.binding.CardItemBinding
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewHolder
import com.normerio.been.Subscription
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.utils.ResUtils
import com.normerio.widget.ValueListener
import textutil.CountryCodeUtils

@SuppressLint("SetTextI18n")
class SubscriptionViewHolder(activity: BaseActivity, view: CardItemBinding) : BaseViewHolder<CardItemBinding>(activity, view) {
    fun bind(subscription: Subscription, listener: ValueListener<Subscription>?) {
        LogUtils.i(subscription)
        // Unlike the SMS row, no "+" is added; for example, telCode 44 and phone 7700 give
        // "(44)7700".
        itemBinding.timeText.text = "(${subscription.telCode})${subscription.phone}"
        // These resets come first so that views shown for an earlier type-100 card are hidden
        // again. The type-100 branch re-shows descriptionText only when the plan id passes its
        // check.
        itemBinding.operationHolder.visibility = View.GONE
        itemBinding.badgeText.visibility = View.INVISIBLE
        itemBinding.descriptionText.visibility = View.GONE

        val drawable = GradientDrawable()//创建drawable
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.setColor(ResUtils.getColorById(R.color.card_header_background))
        // cornerRadii takes four x/y pairs in the order top-left, top-right, bottom-right,
        // bottom-left. The first four values therefore round the top corners, and the zeros keep
        // the bottom square.
        val radius = ResUtils.getDimenPixels(R.dimen.card_corner_radius).toFloat()
        // Only the top corners are rounded
        drawable.cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
        itemBinding.actionsLayout.background = drawable

        // The cast requires countText to sit inside a RelativeLayout. Assigning the params back
        // applies the new margins.
        val layoutParams = itemBinding.countText.layoutParams as RelativeLayout.LayoutParams
        layoutParams.setMargins(0, ResUtils.getDimenPixels(R.dimen.date_margin_top), 0, ResUtils.getDimenPixels(R.dimen.date_margin_bottom))
        itemBinding.countText.layoutParams = layoutParams

        itemBinding.timeText.setTextColor(ResUtils.getColorById(R.color.white))
        itemBinding.statusText.setTextColor(ResUtils.getColorById(R.color.white))

        itemBinding.separator.visibility = View.GONE

        // Types 4 and any value not listed, such as 8, fall through to the subscription_type_other
        // title.
        when (subscription.type) {
            1 -> {
                itemBinding.titleText.text = ResUtils.getStringById(R.string.subscription_type_1)
            }
            2 -> {
                itemBinding.titleText.text = ResUtils.getStringById(R.string.subscription_type_2)
            }
            3 -> {
                itemBinding.titleText.text = ResUtils.getStringById(R.string.subscription_type_3)
            }
            5 -> {
                itemBinding.titleText.text = ResUtils.getStringById(R.string.subscription_type_5)
            }
            6 -> {
                itemBinding.titleText.text = ResUtils.getStringById(R.string.subscription_type_6)
            }
            7 -> {
                itemBinding.titleText.text = ResUtils.getStringById(R.string.subscription_type_7)
            }
            100 -> {
                itemBinding.titleText.text = ResUtils.getStringById(R.string.subscription_type_100)
                if (CountryCodeUtils.isValidPlanId(subscription.planId)) {
                    itemBinding.descriptionText.visibility = View.VISIBLE
                    // The listener is set only on this path. While other types leave
                    // descriptionText GONE, any earlier listener on it cannot be tapped.
                    itemBinding.descriptionText.setOnClickListener {
                        onRestoreClicked(listener, subscription, it)
                    }
                }
            }
            else -> {
                itemBinding.titleText.text = ResUtils.getStringById(R.string.subscription_type_other)
            }
        }
        // In "$${...}" the first "$" is a literal dollar sign and the second starts the template,
        // so the formatted charge is shown after a dollar sign.
        itemBinding.statusText.text = "$${FormatUtils.formatStringTwoDecimal(subscription.charge.toString())}"
        // The date goes through utcToLocalString, which receives the stored value directly.
        itemBinding.countText.text = FormatUtils.utcToLocalString(subscription.date)
        itemBinding.countText.setTextColor(ResUtils.getColorById(R.color.text_primary))
    }

    companion object {
        /* This companion under the names callers reach it by. */
        @get:JvmName("FACTORYAlias")
        val FACTORY: Companion get() = this


        fun create(activity: BaseActivity): SubscriptionViewHolder {
            val binding = CardItemBinding.inflate(activity.layoutInflater)
            return SubscriptionViewHolder(activity, binding)
        }

        private fun onRestoreClicked(listener: ValueListener<Subscription>?, subscription: Subscription, view: View) {
            LogUtils.d("restore")
            // The listener may be null, since bind accepts a nullable one. In that case a tap only
            // writes the log line.
            listener?.onValue(subscription)
        }
    }

}
