/*
 * Binds bills whose type is 2 onto layout R.layout.d1: the shared base fills time, charge and
 * balance, then the title is set to R.string.wa and R.id.j shows the adjustment brief from the
 * bill options.
 */
package app.bill.item

import adapter.AdapterViewHolder
import android.widget.TextView
import com.normerio.R
import com.normerio.been.BillVO
import com.normerio.utils.StringUtils as FormatUtils

class AdjustBillItem : BillItemBase() {
    override fun getLayoutId(): Int {
        return R.layout.d1
    }

    override fun bindView(holder: AdapterViewHolder, vo: BillVO, position: Int) {
        super.bindView(holder, vo, position)
        (holder.getView(R.id.q8) as TextView).setText(R.string.wa)
        (holder.getView(R.id.Z0) as TextView).text = FormatUtils.helper.utcToLocalString(vo.createTime)
        (holder.getView(R.id.j) as TextView).text = vo.options.adjustBrief
    }

    override fun isViewType(item: BillVO, position: Int): Boolean {
        return item.type == 2
    }
}
