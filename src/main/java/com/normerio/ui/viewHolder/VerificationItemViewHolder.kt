/*
 * Fills a card row for one VerificationPhone: its number with dialling code, a type-dependent
 * title, name, charge and local date, plus a restore action for one type. bind only forwards to
 * bindVerification. That method first hides or resets views and styles the card, then fills the
 * title by vo.type, and finally writes the name, charge and date. Taps on the restore text go
 * through dispatchRestore to the listener, which may be null.
 */
package com.normerio.ui.viewHolder

import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.RelativeLayout
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewHolder
import com.normerio.been.VerificationPhone
import app.binding.CardItemBinding
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.utils.ResUtils
import com.normerio.widget.ValueListener
import textutil.CountryCodeUtils as StringChecks

class VerificationItemViewHolder(activity: BaseActivity, view: CardItemBinding) :
    BaseViewHolder<CardItemBinding>(activity, view) {

    companion object {
        /* This companion under the names callers reach it by. */
        @get:JvmName("FACTORYAlias")
        val FACTORY: Companion get() = this


        fun create(
            activity: BaseActivity
        ): VerificationItemViewHolder {
            val binding = CardItemBinding.inflate(activity.layoutInflater)
            return VerificationItemViewHolder(activity, binding)
        }

        private fun dispatchRestore(listener: ValueListener<VerificationPhone>?, vo: VerificationPhone, view: View) {
            LogUtils.d("restore")
            listener?.onValue(vo)
        }
    }

    @SuppressLint("SetTextI18n")
    fun bind(vo: VerificationPhone, listener: ValueListener<VerificationPhone>?) = bindVerification(vo, listener)

    fun bindVerification(vo: VerificationPhone, listener: ValueListener<VerificationPhone>?) {
        LogUtils.i(vo)
        val telCode = vo.telCode
        // Strips the dialling code from the front of the stored phone: telCode 1 and phone
        // 15551234 give 5551234, shown as (+1)5551234. A phone that does not start with the code
        // is kept whole.
        val number = vo.phone.removePrefix(telCode)
        LogUtils.d(telCode, number)
        mItemView.timeText.text = "(+${telCode})${number}"

        // Hidden on every bind so a recycled card shows the description only when type 100 turns
        // it back on below.
        mItemView.operationHolder.visibility = View.GONE
        mItemView.descriptionText.visibility = View.GONE

        mItemView.badgeText.visibility = View.VISIBLE
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        val res = ResUtils.helper
        shape.setColor(res.getColorById(R.color.colorResUpperW))
        val radius = res.getDimenPixels(R.dimen.dimenResUpperV).toFloat()
        // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the top two corners are rounded.
        shape.cornerRadii = floatArrayOf(radius, radius, radius, radius, 0F, 0F, 0F, 0F)
        mItemView.actionsLayout.background = shape

        // The cast requires countText to sit in a RelativeLayout, and assigning the params back is
        // what applies the new margins.
        var sets = mItemView.countText.layoutParams as RelativeLayout.LayoutParams
        sets.setMargins(0, res.getDimenPixels(R.dimen.dimenResUpperI), 0, res.getDimenPixels(R.dimen.dimenResLowerP))
        mItemView.countText.layoutParams = sets

        mItemView.timeText.setTextColor(res.getColorById(R.color.colorResLowerH0))
        mItemView.statusText.setTextColor(res.getColorById(R.color.colorResLowerH0))
        mItemView.separator.visibility = View.GONE

        // Types other than 1, 2 and 100 leave titleText as it was.
        when (vo.type) {
            1 -> mItemView.titleText.text = res.getStringByNullableId(R.string.sd)
            2 -> mItemView.titleText.text = res.getStringByNullableId(R.string.g4)
            100 -> {
                mItemView.titleText.text = res.getStringByNullableId(R.string.S8)
                // The restore text is shown and made clickable only when nextPaymentDate has text.
                if (StringChecks.hasText(vo.nextPaymentDate)) {
                    mItemView.descriptionText.visibility = View.VISIBLE
                    mItemView.descriptionText.setOnClickListener { view ->
                        dispatchRestore(listener, vo, view)
                    }
                }
            }
        }

        mItemView.badgeText.text = vo.name
        val format = FormatUtils.helper
        // The charge is first reduced to a two-decimal string and then given dollar formatting.
        mItemView.statusText.text = format.formatDollarAmount(format.formatStringTwoDecimal(vo.charge.toString()))
        mItemView.countText.text = format.utcToLocalString(vo.date)
        mItemView.countText.setTextColor(res.getColorById(R.color.colorResLowerN))
    }

}
