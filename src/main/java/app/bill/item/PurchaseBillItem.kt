/*
 * Binds purchase bills (type 1) onto R.layout.c1 with title R.string.Z5: R.id.J0 names the payment
 * method, R.id.K0 the amount and R.id.L0 the gift, both amounts in two decimals with a "$" prefix.
 */
package app.bill.item

import adapter.AdapterViewHolder
import android.annotation.SuppressLint
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.been.BillVO
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.utils.ResUtils

class PurchaseBillItem : BillItemBase() {
    override fun getLayoutId(): Int {
        return R.layout.c1
    }

    /**
     * Payment method keys match exactly and case-sensitively, so "Alipay" or "PayPal" fall to the
     * else branch, which reuses the title string R.string.Z5.
     */
    @SuppressLint("SetTextI18n")
    override fun bindView(holder: AdapterViewHolder, vo: BillVO, position: Int) {
        super.bindView(holder, vo, position)
        LogUtils.i(vo)
        (holder.getView(R.id.q8) as TextView).setText(R.string.Z5)
        //显示的充值方式名字
        var payMethod: String? = when (vo.options.purchaseMethod) {
            "wechatpay" -> ResUtils.helper.getStringById(R.string.t5)
            "UnionPay" -> ResUtils.helper.getStringById(R.string.s5)
            "alipay" -> ResUtils.helper.getStringById(R.string.j5)
            "googlewallet" -> ResUtils.helper.getStringById(R.string.n5)
            "paypal" -> ResUtils.helper.getStringById(R.string.o5)
            "appleid" -> ResUtils.helper.getStringById(R.string.k5)
            "crypto" -> ResUtils.helper.getStringById(R.string.l5)
            "USDT" -> ResUtils.helper.getStringById(R.string.r5)
            "USDC" -> ResUtils.helper.getStringById(R.string.q5)
            "ETH" -> ResUtils.helper.getStringById(R.string.m5)
            "TUSD" -> ResUtils.helper.getStringById(R.string.p5)
            else -> ResUtils.helper.getStringById(R.string.Z5)
        }
        (holder.getView(R.id.J0) as TextView).text = payMethod + ""

        // The amount line is always built, even for zero, from the R.string.j label, ": $" and the
        // two-decimal text.
        val strAmount = "${ResUtils.helper.getStringById(R.string.j)}: $${FormatUtils.helper.formatFloatTwoDecimal(vo.options.amount)}"
        var strGift = ""
        // The gift line is built only for a positive gift; otherwise strGift stays empty, and
        // since R.id.L0 is assigned either way its text becomes empty rather than left unchanged.
        if (vo.options.gift > 0f) {
            strGift = ResUtils.helper.getStringById(R.string.c2) + ": $" + FormatUtils.helper.formatFloatTwoDecimal(vo.options.gift)
        }
        (holder.getView(R.id.K0) as TextView).text = strAmount
        (holder.getView(R.id.L0) as TextView).text = strGift
        LogUtils.d(payMethod, strAmount, strGift)
    }

    override fun isViewType(item: BillVO, position: Int): Boolean {
        return item.type == 1
    }
}
