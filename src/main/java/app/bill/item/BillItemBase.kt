/*
 * Shared base for the bill row delegates: it implements ItemDelegate for BillVO and fills the
 * time, charge and balance views that each row shows, while each subclass supplies its layout and
 * its type test, calls this bindView first and then sets its own fields.
 */
package app.bill.item

import adapter.AdapterViewHolder
import adapter.ItemViewDelegate as ItemDelegate
import android.widget.TextView
import com.normerio.R
import com.normerio.been.BillVO
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.utils.ResUtils

abstract class BillItemBase : ItemDelegate<BillVO> {
    private fun bindDetails(holder: AdapterViewHolder, vo: BillVO) {
        (holder.getView(R.id.Z0) as TextView).text = FormatUtils.helper.utcToLocalString(vo.createTime)
        // The charge is formatted first and its sign is read from the resulting text, so "-1.2000"
        // is shown as "-$1.2000" in colour R.color.n, and any other text is shown as "$" plus that
        // text in R.color.C.
        val charge = FormatUtils.helper.formatFloatFourDecimal(vo.charge)
        if (charge.startsWith("-")) {
            (holder.getView(R.id.W1) as TextView).text = "-$" + charge.substring(1, charge.length)
            (holder.getView(R.id.W1) as TextView).setTextColor(ResUtils.helper.getColorById(R.color.n))
        } else {
            (holder.getView(R.id.W1) as TextView).setTextColor(ResUtils.helper.getColorById(R.color.C))
            (holder.getView(R.id.W1) as TextView).text = "$$charge"
        }
        (holder.getView(R.id.A) as TextView).text = ResUtils.helper.getStringById(R.string.cb) + ": " + FormatUtils.helper.formatDollarAmount(FormatUtils.helper.formatStringFourDecimal(vo.afterBalance))
    }

    override fun bindView(holder: AdapterViewHolder, vo: BillVO, position: Int) {
        bindDetails(holder, vo)
    }
}
