/*
 * Binds SMS bills (type 4) onto R.layout.f1 with title R.string.J6, an icon chosen by
 * options.direction and the from and to numbers.
 */
package app.bill.item

import adapter.AdapterViewHolder
import android.annotation.SuppressLint
import android.widget.TextView
import com.normerio.R
import com.normerio.been.BillVO
import com.normerio.utils.ResUtils

@SuppressLint("SetTextI18n")
class SmsBillItem : BillItemBase() {
    override fun getLayoutId(): Int {
        return R.layout.f1
    }

    override fun bindView(holder: AdapterViewHolder, vo: BillVO, position: Int) {
        super.bindView(holder, vo, position)
        val drawable = ResUtils.helper.getDrawableById(if (vo.options.direction == "in") R.mipmap.m0 else R.mipmap.Q3)
        // Bounds must be set because setCompoundDrawables uses them as given; the icon is a square
        // R.dimen.z pixels on each side.
        drawable.setBounds(0, 0, ResUtils.helper.getDimenPixels(R.dimen.z), ResUtils.helper.getDimenPixels(R.dimen.z));
        (holder.getView(R.id.q8) as TextView).setText(R.string.J6)
        (holder.getView(R.id.q8) as TextView).setCompoundDrawables(null, null, drawable, null)
        // Case-insensitive match: any casing of "Anonymous" shows that word, while other senders
        // get a "+" prefix, as does the recipient below.
        val fromStr = if ("Anonymous".equals(vo.options.from, ignoreCase = true)) "Anonymous" else "+" + vo.options.from
        (holder.getView(R.id.u2) as TextView).text = ResUtils.helper.getStringById(R.string.S1) + ": $fromStr"
        (holder.getView(R.id.C8) as TextView).text = ResUtils.helper.getStringById(R.string.q8) + ": +" + vo.options.to

    }

    override fun isViewType(item: BillVO, position: Int): Boolean {
        return item.type == 4
    }
}
