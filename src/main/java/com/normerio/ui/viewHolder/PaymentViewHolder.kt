/*
 * Renders one payment-history card. Each bind restyles the card: it sets a top-rounded background,
 * margins, text colors and size. The type label in timeText comes from the purchase type and
 * method. statusText gets the signed total, titleText gets a paid/gift breakdown, and countText
 * gets the creation date. Because every styling value is set on each bind, a recycled view never
 * keeps settings from an earlier payment.
 */
package com.normerio.ui.viewHolder

import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import app.binding.CardItemBinding
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewHolder
import com.normerio.been.Payment
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.utils.ResUtils as ResourceUtils
import kotlin.math.absoluteValue

class PaymentViewHolder(activity: BaseActivity, view: CardItemBinding) : BaseViewHolder<CardItemBinding>(activity, view) {

    fun bindPayment(payment: Payment) {
        LogUtils.i(payment)

        // Only the top corners are rounded
        val actionsDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(ResourceUtils.colorById(R.color.l0))
            val radius = ResourceUtils.dimenPixels(R.dimen.V).toFloat()
            cornerRadii = floatArrayOf(radius, radius,
                    radius, radius, 0f, 0f, 0f, 0f)
        }



        itemBinding.actionsLayout.background = actionsDrawable

        // The cast requires countText to sit in a RelativeLayout; any other parent throws
        // ClassCastException. Assigning the params back on the next statement applies the new
        // margins.
        val countParams = (itemBinding.countText.layoutParams as RelativeLayout.LayoutParams).apply {
            setMargins(0, ResourceUtils.dimenPixels(R.dimen.z), 0, ResourceUtils.dimenPixels(R.dimen.p))
        }
        itemBinding.countText.layoutParams = countParams
        itemBinding.timeText.setTextColor(ResourceUtils.colorById(R.color.n))
        itemBinding.statusText.setTextColor(ResourceUtils.colorById(R.color.n))
        itemBinding.separator.visibility = View.GONE
        itemBinding.timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.dimenPixels(R.dimen.g).toFloat())
        // Labels match exact, case-sensitive strings. A recharge is classified by its method, and
        // an unknown recharge method gets m6. A merge type is checked before the invite and gifts
        // methods, and everything else falls through to the generic label.
        if (payment.purchaseType == "recharge") {

            when (payment.purchaseMethod){
                "alipay" -> {
                    itemBinding.timeText.setText(ResourceUtils.stringById(R.string.a6))
                }
                "appleid" -> {
                    itemBinding.timeText.setText(ResourceUtils.stringById(R.string.b6))
                }
                "crypto" -> {
                    itemBinding.timeText.setText(ResourceUtils.stringById(R.string.c6))
                }
                "ETH" -> {
                    itemBinding.timeText.setText(ResourceUtils.stringById(R.string.d6))
                }
                "googlewallet" -> {
                    itemBinding.timeText.setText(ResourceUtils.stringById(R.string.e6))
                }
                "paypal" -> {
                    itemBinding.timeText.setText(ResourceUtils.stringById(R.string.f6))
                }
                "TUSD" -> {
                    itemBinding.timeText.setText(ResourceUtils.stringById(R.string.g6))
                }
                "USDC" -> {
                    itemBinding.timeText.setText(ResourceUtils.stringById(R.string.h6))
                }
                "USDT" -> {
                    itemBinding.timeText.setText(ResourceUtils.stringById(R.string.i6))
                }
                "UnionPay" -> {
                    itemBinding.timeText.setText(ResourceUtils.stringById(R.string.j6))
                }
                "wechatpay" -> {
                    itemBinding.timeText.setText(ResourceUtils.stringById(R.string.k6))
                }
                else -> {
                    itemBinding.timeText.setText(ResourceUtils.stringById(R.string.m6))
                }
            }
        } else if (payment.purchaseType == "merge") {
            itemBinding.timeText.setText(ResourceUtils.stringById(R.string.S3))
        } else if (payment.purchaseMethod == "invite") {
            itemBinding.timeText.setText(ResourceUtils.stringById(R.string.Q2))
        } else if (payment.purchaseMethod == "gifts") {
            itemBinding.timeText.setText(ResourceUtils.stringById(R.string.d2))
        }else {
            itemBinding.timeText.setText(ResourceUtils.stringById(R.string.a))
        }


        // One buffer builds the total text first and is then cleared to build the breakdown.
        val builder = StringBuffer()


        // Signed total of paid amount and gifts
        val totalAmount: Float = payment.amount + payment.gifts
        // A zero total counts as positive and shows "+". For example, amount -5 and gifts 0 give a
        // total of -5, so the text is "-", then "$", then the formatted value of 5.
        if (totalAmount >= 0) {
            builder.append("+")
        } else {
            builder.append("-")
        }
        builder.append("$")
        builder.append(FormatUtils.formatFloatTwoDecimal(totalAmount.absoluteValue))

        itemBinding.statusText.setText(builder.toString())

        builder.setLength(0)
        builder.delete(0, builder.length)

        // The paid line shows a minus only for a negative amount. It always ends with a newline,
        // even when no gifts line follows.
        builder.append(ResourceUtils.stringById(R.string.j)).append(":")
                .append(" ")
        if (payment.amount < 0) {

            builder.append("-")
        }
        builder.append("$").append(FormatUtils.formatFloatTwoDecimal(payment.amount.absoluteValue))
                .append("\n")
        // Gifts of zero or less are left out of the breakdown, although they still enter the total
        // in statusText.
        if (payment.gifts > 0) {

            builder.append(ResourceUtils.stringById(R.string.c2)).append(":")
                    .append(" ")
                    .append("$").append(FormatUtils.formatFloatTwoDecimal(payment.gifts))
        }


        itemBinding.titleText.setText(builder.toString())


        // creationDate is passed unchanged to FormatUtils.utcToLocalString, and its result is
        // shown as the card's date.
        itemBinding.countText.text = FormatUtils.utcToLocalString(payment.creationDate)



    }


    /**
     * FACTORY's getter returns this companion itself. The JvmName annotation gives that getter the
     * JVM name FACTORYAlias.
     */
    companion object Factory {
        /* This companion under the names callers reach it by. */
        @get:JvmName("FACTORYAlias")
        val FACTORY: Factory get() = this

        /**
         * The binding is inflated without a parent view.
         */
        fun create(activity: BaseActivity): PaymentViewHolder = PaymentViewHolder(activity, CardItemBinding.inflate(activity.layoutInflater))
    }
}
