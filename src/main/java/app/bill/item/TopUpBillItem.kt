/*
 * Binds top-up bills (type 10) onto the shared R.layout.g1 with title R.string.Ja, putting a label
 * picked by options.type into R.id.J0 and hiding R.id.K0.
 */
package app.bill.item

import adapter.AdapterViewHolder
import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.normerio.R
import com.normerio.been.BillVO
import com.normerio.utils.ResUtils

@SuppressLint("SetTextI18n")
class TopUpBillItem : BillItemBase() {
    override fun getLayoutId(): Int {
        return R.layout.g1
    }

    /**
     * R.id.K0 is set to GONE here while CardBillItem, on the same layout, sets it visible, so each
     * delegate states this view's visibility itself.
     */
    override fun bindView(holder: AdapterViewHolder, vo: BillVO, position: Int) {
        super.bindView(holder, vo, position)
        (holder.getView(R.id.q8) as TextView).setText(R.string.Ja)
        // Types 1 to 6 each map to their own string; any other value, including 0 or a negative
        // one, shows R.string.ud.
        val time = when (vo.options.type) {
            1 -> ResUtils.helper.getStringById(R.string.Sa)
            2 -> ResUtils.helper.getStringById(R.string.zd)
            3 -> ResUtils.helper.getStringById(R.string.Bc)
            4 -> ResUtils.helper.getStringById(R.string.Ab)
            5 -> ResUtils.helper.getStringById(R.string.Zc)
            6 -> ResUtils.helper.getStringById(R.string.id)
            else -> ResUtils.helper.getStringById(R.string.ud)
        }
        (holder.getView(R.id.J0) as TextView).text = time
        (holder.getView(R.id.K0) as TextView).setVisibility(View.GONE)
    }

    override fun isViewType(item: BillVO, position: Int): Boolean {
        return item.type == 10
    }


}
