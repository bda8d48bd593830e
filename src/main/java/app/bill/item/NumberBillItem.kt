/*
 * Binds number bills (type 5) onto R.layout.g1 with title R.string.d5: R.id.J0 shows the country
 * and number, and R.id.K0 a label chosen by options.type.
 */
package app.bill.item

import adapter.AdapterViewHolder
import android.annotation.SuppressLint
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.been.BillVO
import com.normerio.utils.CountryManager
import com.normerio.utils.ResUtils
import common.CharUtils

@SuppressLint("SetTextI18n")
class NumberBillItem : BillItemBase() {
    override fun getLayoutId(): Int {
        return R.layout.g1
    }

    override fun bindView(holder: AdapterViewHolder, vo: BillVO, position: Int) {
        super.bindView(holder, vo, position)
        (holder.getView(R.id.q8) as TextView).setText(R.string.d5)
        // The name branch runs only when showCountryName() is true and this lookup found a
        // country; otherwise the raw code is used, and both forms put the "+"-prefixed number on a
        // new line.
        val country = CountryManager.findCountryByShortName(vo.options.countryCode)
        LogUtils.i(country)
        (holder.getView(R.id.J0) as TextView).text = if (CharUtils.showCountryName() && country != null) {
            ResUtils.helper.getStringById(country.nameRes) + ResUtils.helper.getStringById(R.string.G5) + ": \n+" + vo.options.number
        } else {
            vo.options.countryCode + ResUtils.helper.getStringById(R.string.G5) + ": \n+" + vo.options.number
        }

        (holder.getView(R.id.K0) as TextView).text = when (vo.options.type) {
            // Types 1, 2, 3, 5, 6 and 7 each have their own label; 4 and any other value fall back
            // to R.string.Fc.
            1 -> ResUtils.helper.getStringById(R.string.Ec)
            2 -> ResUtils.helper.getStringById(R.string.g4)
            3 -> ResUtils.helper.getStringById(R.string.Fa)
            5 -> ResUtils.helper.getStringById(R.string.X5)
            6 -> ResUtils.helper.getStringById(R.string.x7)
            7 -> ResUtils.helper.getStringById(R.string.b4)
            else -> ResUtils.helper.getStringById(R.string.Fc)
        }
    }

    override fun isViewType(item: BillVO, position: Int): Boolean {
        return item.type == 5
    }

}
