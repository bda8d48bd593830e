/*
 * Binds call bills (type 3) onto R.layout.e1 after the base has filled time, charge and balance.
 * It picks an icon by options.direction, shows an extra label in R.id.O for some call types,
 * formats the from and to numbers and renders the duration in either hours or minutes.
 */
package app.bill.item

import adapter.AdapterViewHolder
import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.been.BillVO
import com.normerio.utils.ResUtils
import com.normerio.widget.MyTextView
import java.util.Locale

@SuppressLint("SetTextI18n")
class CallBillItem : BillItemBase() {
    override fun getLayoutId(): Int {
        return R.layout.e1
    }

    override fun bindView(holder: AdapterViewHolder, vo: BillVO, position: Int) {
        super.bindView(holder, vo, position)
        LogUtils.i(vo)
        val drawable = ResUtils.helper.getDrawableById(if (vo.options.direction == "in") R.mipmap.l0 else R.mipmap.U3)
        // setCompoundDrawables uses the drawable's bounds as they are, so a square of R.dimen.z
        // pixels on each side is set before the icon is attached.
        drawable.setBounds(0, 0, ResUtils.helper.getDimenPixels(R.dimen.z), ResUtils.helper.getDimenPixels(R.dimen.z));

        (holder.getView(R.id.q8) as TextView).setText(R.string.h0)
        (holder.getView(R.id.q8) as TextView).setCompoundDrawables(null, null, drawable, null)
        (holder.getView(R.id.O) as MyTextView).setVisibility(View.GONE)
        // R.id.O is hidden just above, so only options.type 1 or 2 make it visible again; any
        // other type leaves it gone.
        when (vo.options.type) {
            1 -> {
                (holder.getView(R.id.O) as MyTextView).setVisibility(View.VISIBLE)
                (holder.getView(R.id.O) as MyTextView).text = ResUtils.helper.getStringById(R.string.P1)
            }
            2 -> {
                (holder.getView(R.id.O) as MyTextView).setVisibility(View.VISIBLE)
                (holder.getView(R.id.O) as MyTextView).text = ResUtils.helper.getStringById(R.string.i0)
            }
        }
        // The "Anonymous" check ignores case, so "anonymous" is shown as "Anonymous"; any other
        // value gets a "+" prefix, as does the to number below.
        val s1 = if ("Anonymous".toUpperCase(Locale.ROOT) == vo.options.from.toUpperCase(Locale.ROOT)) "Anonymous" else "+" + vo.options.from
        (holder.getView(R.id.u2) as TextView).text = ResUtils.helper.getStringById(R.string.S1) + ": $s1"
        (holder.getView(R.id.C8) as TextView).text = ResUtils.helper.getStringById(R.string.q8) + ": +" + vo.options.to

        val duration = vo.options.duration / 60 / 60
        // Dividing twice by 60 gives whole hours for an integer duration: 7200 gives 2 with label
        // R.string.zb, while 600 gives 0, so 600 / 60 = 10 is shown with R.string.oc instead.
        if (duration > 0) {
            (holder.getView(R.id.l1) as TextView).text = ResUtils.helper.getStringById(R.string.s1) + ": " + duration + " " + ResUtils.helper.getStringById(R.string.zb)
        } else {
            (holder.getView(R.id.l1) as TextView).text = ResUtils.helper.getStringById(R.string.s1) + ": " + vo.options.duration / 60 + " " + ResUtils.helper.getStringById(R.string.oc)
        }
    }

    override fun isViewType(item: BillVO, position: Int): Boolean {
        return item.type == 3
    }

}
