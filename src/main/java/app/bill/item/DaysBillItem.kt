/*
 * Renders a bill list item for entries whose type is 9: after the base binding it sets a fixed
 * title, shows the day count from options followed by a unit string, and hides one text view.
 */
package app.bill.item

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import adapter.AdapterViewHolder
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.been.BillVO
import com.normerio.utils.ResUtils

@SuppressLint("SetTextI18n")
class DaysBillItem :BillItemBase(){
    override fun getLayoutId(): Int {
        return R.layout.g1
    }

    override fun bindView(holder: AdapterViewHolder, vo: BillVO, position: Int) {
        // The base bind runs first, so the texts set below replace whatever it put in the same
        // views.
        super.bindView(holder, vo, position)
        LogUtils.i(vo)

        (holder.getView(R.id.q8) as TextView).setText(R.string.Ad)

        (holder.getView(R.id.J0) as TextView).setText(
            vo.options.days.toString() + " " + ResUtils.getStringById(
                R.string.fb
            )
        )

        (holder.getView(R.id.K0) as TextView).visibility = View.GONE
    }

    override fun isViewType(item: BillVO, position: Int): Boolean {
        return item.type  ==9
    }
}
