/*
 * Binds one record row from a RecordVO and reports user actions through a RecordListener. bindData
 * fills the optional source-number line, the duration, the creation time and a selected or plain
 * background. It then wires three gestures: the secondary button calls onSecondaryAction, a click
 * on the content calls onClick, and a long press opens a one-item popup menu whose item calls
 * onMenuAction through MenuItemAction. The listeners are set again on each bind, so they point at
 * the listener from the latest call.
 */
package com.normerio.ui.viewHolder

import android.graphics.drawable.Drawable
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewHolder
import com.normerio.greendao.entry.RecordVO
import com.normerio.ui.adapter.RippleAdjuster
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.utils.ResUtils
import com.normerio.widget.MenuItemData
import com.normerio.widget.OperationHolder
import com.normerio.widget.ViewClickListener
import com.normerio.widget.customDialogBuilder.PopupMenuBuilder
import app.binding.RecordItemBinding

class RecordViewHolder(activity: BaseActivity, itemView: RecordItemBinding) :
    BaseViewHolder<RecordItemBinding>(activity, itemView) {

    /**
     * Carries no record data, so each implementation passed to bindData has to know which record
     * it belongs to.
     */
    interface RecordListener {
        fun onClick()

        fun onSecondaryAction()

        fun onMenuAction()
    }

    /**
     * Turns the popup menu item's click into onMenuAction.
     */
    class MenuItemAction(private val listener: RecordListener) : ViewClickListener {
        override fun onClick(view: View) {
            listener.onMenuAction()
        }
    }

    fun bindData(value: RecordVO, currentSelection: Boolean, listener: RecordListener) {
        // Logs the whole record on every bind.
        LogUtils.i(value)
        // A blank source code hides the label and the number. Otherwise the number reads
        // "(+code)number", so code "44" and number "7700" give "(+44)7700", and isInCall chooses
        // the label text and the icon.
        if (FormatUtils.isBlankOrNull(value.fromTelCode)) {
            itemBinding.fromLabel.visibility = View.GONE
            itemBinding.fromNumberText.visibility = View.GONE
        } else {
            itemBinding.fromLabel.visibility = View.VISIBLE
            itemBinding.fromNumberText.visibility = View.VISIBLE
            itemBinding.fromNumberText.text = "(+" + value.fromTelCode + ")" + value.fromNumber
            val drawable: Drawable
            if (value.isInCall) {
                itemBinding.fromLabel.text = ResUtils.getString(R.string.m1) + ": "
                drawable = ResUtils.getDrawableById(R.mipmap.j0)
            } else {
                itemBinding.fromLabel.text = ResUtils.getString(R.string.n0) + ": "
                drawable = ResUtils.getDrawableById(R.mipmap.S3)
            }
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to F by F
            // first; without them the icon would have no size.
            drawable.setBounds(0, 0, ResUtils.dimenPixels(R.dimen.F), ResUtils.dimenPixels(R.dimen.F))
            itemBinding.fromNumberText.setCompoundDrawables(null, null, drawable, null)
        }
        // The "{value}" placeholder in the p6 string is matched case-sensitively and replaced with
        // the formatted length from recordLong.
        itemBinding.durationText.text = ResUtils.getStringById(R.string.p6).replace(
            "{value}",
            FormatUtils.formatDuration(value.recordLong.toLong()),
            false
        )
        itemBinding.timeText.text = value.createTime
        // The ripple is added only while slot 0 is empty, so rebinding does not stack ripples.
        if (itemBinding.secondaryButton.getAdjuster(0) == null) itemBinding.secondaryButton.addAdjuster(RippleAdjuster(ResUtils.getColorById(R.color.v)))
        if (currentSelection) {
            itemBinding.itemBackground.setBackgroundColor(ResUtils.getColorById(R.color.c))
        } else {
            itemBinding.itemBackground.setBackgroundColor(ResUtils.getColorById(R.color.h0))
        }
        itemBinding.secondaryButton.setOnClickListener { v ->
            onSecondaryClick(
                listener, v
            )
        }
        // When onLongPress returns true, the click that would otherwise follow on release does not
        // run.
        itemBinding.contentHolder.setOnLongClickListener { v ->
            onLongPress(
                this, listener, v
            )
        }
        itemBinding.contentHolder.setOnClickListener { v ->
            onPrimaryClick(
                listener, v
            )
        }
    }

    companion object {
        /// 创建
        fun create(activity: BaseActivity): RecordViewHolder {
            val binding = RecordItemBinding.inflate(activity.layoutInflater)
            return RecordViewHolder(activity, binding)
        }
    }

    /// 第二被点击
    private fun onSecondaryClick(listener: RecordListener, view: View) {
        listener.onSecondaryAction()
    }

    /// 长按按下
    private fun onLongPress(holder: RecordViewHolder, listener: RecordListener, view: View): Boolean {
        // Only an OperationHolder supplies a touch point, so any other view gets no menu and the
        // long press is left unhandled.
        if (view is OperationHolder) {
            // 菜单定位：左、上、右、下、触摸点 x、触摸点 y
            val cache = IntArray(6)
            val location = intArrayOf(0, 0)
            // Window coordinates, so the menu is placed relative to the window rather than to the
            // list.
            view.getLocationInWindow(location)
            val builder = PopupMenuBuilder(holder.activity)
            val left = location[0]
            val top = location[1]
            val right = left + view.measuredWidth
            cache[0] = left
            cache[1] = top
            cache[2] = right
            // The bottom is the top plus the measured height from the view's last measure pass.
            cache[3] = location[1] + view.measuredHeight
            cache[4] = view.touchX
            cache[5] = view.touchY
            val item = builder.bind(cache)
            item.addItem(
                MenuItemData(
                    R.string.c1,
                    MenuItemAction(listener), true
                )
            )
            // A new menu is built and shown on each long press; its single item has title c1 and
            // calls onMenuAction.
            item.build().show()
            return true
        }
        return false
    }

    /// 被点击
    private fun onPrimaryClick(listener: RecordListener, view: View) {
        // Takes no record or view, so the listener given to bindData decides which record the
        // click is about.
        listener.onClick()
    }
}
