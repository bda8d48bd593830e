/*
 * Binds bills of type 7 onto R.layout.g1 with title R.string.yd, showing country and number in
 * R.id.J0 and a type label in R.id.K0.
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
class NumberInfoBillItem : BillItemBase() {
    override fun getLayoutId(): Int {
        return R.layout.g1
    }

    override fun bindView(holder: AdapterViewHolder, vo: BillVO, position: Int) {
        super.bindView(holder, vo, position)
        (holder.getView(R.id.q8) as TextView).setText(R.string.yd)

        // When showCountryName() is true the country's name resource is used, else the raw country
        // code; the "+"-prefixed number follows on the same line.
        val country = CountryManager.findCountryByShortName(vo.options.countryCode)
        LogUtils.i(country)
        (holder.getView(R.id.J0) as TextView).text = if (CharUtils.showCountryName()) {
          ResUtils.helper.getStringById(country.nameRes) + ResUtils.helper.getStringById(R.string.G5) + ": +" + vo.options.number
        } else {
            vo.options.countryCode + ResUtils.helper.getStringById(R.string.G5) + ": +" + vo.options.number
        }

        (holder.getView(R.id.K0) as TextView).text = when (vo.options.type) {
            // Only options.type 1 gets R.string.sd; type 2 and every other value show R.string.Fc.
            1 -> ResUtils.helper.getStringById(R.string.sd)
            2 -> ResUtils.helper.getStringById(R.string.Fc)
            else -> ResUtils.helper.getStringById(R.string.Fc)
        }
    }

    override fun isViewType(item: BillVO, position: Int): Boolean {
        return item.type == 7
    }

}
