/*
 * Renders a transfer bill list item for entries of type 8: a fixed title with a direction icon at
 * its end, then sender and receiver lines built from options, each behind a label string.
 */
package app.bill.item

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.widget.TextView
import adapter.AdapterViewHolder
import com.normerio.R
import com.normerio.been.BillVO
import com.normerio.utils.ResUtils

@SuppressLint("SetTextI18n")
class TransferInBillItem :BillItemBase(){
    override fun getLayoutId(): Int {
        return R.layout.f1
    }

    override fun bindView(holder: AdapterViewHolder, vo: BillVO, position: Int) {
        super.bindView(holder, vo, position)

        val drawable: Drawable
        // Only the exact value "in" picks the first icon; any other value, null included, picks
        // the second.
        if (vo.options.direction == "in") {
            drawable = ResUtils.getDrawableById(R.mipmap.m0)
        } else {
            drawable = ResUtils.getDrawableById(R.mipmap.Q3)
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they are set here to a
        // square of one dimension.
        drawable.setBounds(
            0, 0, ResUtils.getDimenPixels(R.dimen.z),
            ResUtils.getDimenPixels(R.dimen.z)
        )

        (holder.getView(R.id.q8) as TextView).setText(R.string.xd)
        (holder.getView(R.id.q8) as TextView).setCompoundDrawables(null,null,drawable,null)

        // A digits-only sender gets a plus sign, e.g. "12345" shows as label + ": +12345"; any
        // other text shows as label + ": " + text.
        if(TextUtils.isDigitsOnly(vo.options.from)) {
            (holder.getView(R.id.u2) as TextView).setText(
                ResUtils.getStringById(
                    R.string.S1
                ) + ": +" + vo.options.from
            )
        }else{
            (holder.getView(R.id.u2) as TextView).setText(
                ResUtils.getStringById(
                    R.string.S1
                ) + ": " + vo.options.from
            )
        }

        (holder.getView(R.id.C8) as TextView).setText(
            ResUtils.getStringById(
                R.string.q8
            ) + ": +" + vo.options.to
        )
    }

    override fun isViewType(item: BillVO, position: Int): Boolean {
        return item.type  == 8
    }
}
