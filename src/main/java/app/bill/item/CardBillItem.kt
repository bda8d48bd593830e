/*
 * Binds bills of type 50 onto R.layout.g1, building two multi-line texts: left for R.id.J0 and
 * right for R.id.K0. When options.type is 2 it shows a number with a validity label; otherwise it
 * shows an order id plus a card type and plan count. Both branches title the row with R.string.c8
 * filled by the country name or the country code, depending on CharUtils.showCountryName().
 */
package app.bill.item

import adapter.AdapterViewHolder
import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.normerio.R
import com.normerio.been.BillVO
import com.normerio.utils.CountryManager
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.utils.ResUtils
import common.CharUtils

@SuppressLint("SetTextI18n")
class CardBillItem : BillItemBase() {
    override fun getLayoutId(): Int {
        return R.layout.g1
    }

    override fun bindView(holder: AdapterViewHolder, vo: BillVO, position: Int) {
        super.bindView(holder, vo, position)


        val left = StringBuffer()
        val right = StringBuffer()
        if(vo.options.type == 2){
            (holder.getView(R.id.q8) as TextView).text = String.format(ResUtils.helper.getStringById(R.string.c8), if (CharUtils.showCountryName()) CountryManager.findCountryByShortName(vo.options.countryCode).name else vo.options.countryCode)
            left.append(ResUtils.helper.getStringById(R.string.Ic) + ":")
            left.append("\n")
            // A "+" is prefixed only when the number passes isInteger, so other values are shown
            // unchanged.
            if (FormatUtils.helper.isInteger(vo.options.number)) {
                left.append("+")
            }
            left.append("${vo.options.number}")

            var cardTypeText = ""
            // Card type 3 appends " & " and R.string.Z7 to whichever validity label is chosen
            // below; a validityType outside 1 to 4 leaves right empty.
            if (vo.options.cardType == 3) {
                cardTypeText = " & " + ResUtils.helper.getStringById(R.string.Z7)
            }

            when (vo.options.validityType) {
                1 -> right.append(ResUtils.helper.getStringById(R.string.h8) + cardTypeText)
                2 -> right.append(ResUtils.helper.getStringById(R.string.Y7) + cardTypeText)
                3 -> right.append(ResUtils.helper.getStringById(R.string.X5) + cardTypeText)
                4 -> right.append(ResUtils.helper.getStringById(R.string.g4) + cardTypeText)
            }
        }else{
            (holder.getView(R.id.q8) as TextView).text = String.format(ResUtils.helper.getStringById(R.string.c8), if (CharUtils.showCountryName()) CountryManager.findCountryByShortName(vo.options.countryCode).name else vo.options.countryCode)
            left.append(ResUtils.helper.getStringById(R.string.a8) + ":")
            left.append("\n")
            var orderId = vo.options.orderId
            if (orderId.isEmpty()) {
                orderId = vo._id//orderId为空取id
            }
            // An id with exactly three underscore parts is wrapped before its last underscore, so
            // "a_b_c" becomes "a_b" and "_c" on two lines; ids with any other part count stay
            // whole.
            val array = orderId.split("_")
            if (array.size == 3) {
                orderId = "${array[0]}_${array[1]}\n_${array[2]}"
            }
            left.append(orderId)

            right.append(ResUtils.helper.getStringById(R.string.g8) + ": ")
            // Card type 1 maps to R.string.d8, 3 to R.string.e8, and any other value to
            // R.string.f8.
            right.append(ResUtils.helper.getStringById(if (vo.options.cardType == 1) R.string.d8 else if (vo.options.cardType == 3) R.string.e8 else R.string.f8))
            right.append("\n")
            right.append(ResUtils.helper.getStringById(R.string.b8) + ": ")
            right.append(vo.options.planCount)

        }
        (holder.getView(R.id.J0) as TextView).text = left


        (holder.getView(R.id.K0) as TextView).visibility = View.VISIBLE
        (holder.getView(R.id.K0) as TextView).text = right
    }

    override fun isViewType(item: BillVO, position: Int): Boolean {
        return item.type == 50
    }

}
