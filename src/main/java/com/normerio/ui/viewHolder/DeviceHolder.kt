/*
 * Binds one device entry into an OperationBinding row: an optional section header, the last-use
 * time, and a four-line details block whose first line is larger. The header shows either the
 * current-device title or the other-devices title with a count, depending on isMyDevice. When a
 * listener is given, a long press opens a one-item popup whose action asks for confirmation before
 * reporting the entry through onItemChanged.
 */
package com.normerio.ui.viewHolder

import android.content.DialogInterface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewHolder
import com.normerio.been.DevicesBeenVO
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.utils.ResUtils
import com.normerio.widget.ItemListener
import com.normerio.widget.MenuClickListener
import com.normerio.widget.MenuItemData
import com.normerio.widget.OperationHolder
import com.normerio.widget.customDialogBuilder.CommonDialogBuilder
import com.normerio.widget.customDialogBuilder.PopupMenuBuilder
import app.binding.OperationBinding

class DeviceHolder(activity: BaseActivity, view: OperationBinding)
    : BaseViewHolder<OperationBinding>(activity, view) {

    /**
     * showTag marks the first row of a section; otherDeviceCount is used only in the other-devices
     * header text.
     */
    fun bind(otherDeviceCount: Int, vo: DevicesBeenVO, showTag: Boolean,
                   listener: ItemListener<DevicesBeenVO>?, position: Int) {
        // The divider is hidden first, so only the current-device header row shows it.
        itemBinding.divider.visibility = View.GONE
        if (showTag) {
            itemBinding.leftPanel.visibility = View.VISIBLE
            if (vo.isMyDevice) {
                itemBinding.titleText.text = ResUtils.helper.getStringById(R.string.l4)
                itemBinding.rightPanel.visibility = View.GONE
                itemBinding.divider.visibility = View.VISIBLE
            } else {
                itemBinding.rightPanel.visibility = View.VISIBLE
                // With otherDeviceCount 3, the title is the i5 string followed by " (3)".
                itemBinding.titleText.text = "${ResUtils.helper.getStringById(R.string.i5)} ($otherDeviceCount)"
            }
        } else {
            itemBinding.leftPanel.visibility = View.GONE
        }

        // lastUseDate is treated as UTC, converted to local time, parsed, then formatted by
        // formatSmartTime.
        itemBinding.actionText.text = FormatUtils.helper.formatSmartTime(FormatUtils.helper
                .parseDateTime(FormatUtils.helper.utcToLocalString(vo.lastUseDate)))
        // The three spaces before the first line break mark where the client name ends, and
        // endIndex finds that marker.
        val sbStr = StringBuffer().
                append(vo.clientName).append("   \n")
                .append(vo.phoneModel).append("\n")
                .append(vo.version).append("\n")
                .append(vo.recentIP).toString()

        val ssb = SpannableString(sbStr)
        // For example, clientName "Pad" followed by the marker gives endIndex 3. The first size
        // then covers [0,3), and the second covers everything from 3 to the end, including the
        // spaces and every later line.
        val endIndex = sbStr.indexOf("   \n")
        val utils = ResUtils.helper
        ssb.setSpan(AbsoluteSizeSpan(utils.getDimenPixels(R.dimen.dimenResLowerH)), 0,
                endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        ssb.setSpan(AbsoluteSizeSpan(utils.getDimenPixels(R.dimen.dimenResLowerD)), endIndex,
                sbStr.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        itemBinding.operationHolder.text = ssb
        if (listener != null) {
            itemBinding.operationHolder.setOnLongClickListener {
                // A view that is not an OperationHolder gets no menu, yet the long press is still
                // consumed by the true below.
                when (it) {
                    is OperationHolder -> {
                        val location = intArrayOf(0, 0)
                        it.getLocationInWindow(location)
                        PopupMenuBuilder(activity).apply {
                            setBounds(intArrayOf(location[0], location[1], location[0] + it.measuredWidth,
                                                 location[1] + it.measuredHeight, it.touchX,
                                                 it.touchY))
                            addItem(MenuItemData(R.string.h1, object : MenuClickListener {
                                override fun onClick(view: View) {
                                    CommonDialogBuilder(activity).setMessage(R.string.i1)
                                            .setConfirmButton(R.string.xa, { dialog: DialogInterface?, which: Int ->
                                                dialog?.dismiss()
                                                // Reports the position captured at bind time, after
                                                // the dialog has been dismissed.
                                                listener.onItemChanged(position, vo)
                                            }, true)
                                            .setCancelButton(R.string.Oa, null)
                                            .buildDialog().show()
                                }
                            }))
                        }.build().show()
                    }
                }
                return@setOnLongClickListener true
            }
        } else {
            // Without a listener the long-press handler is removed, so a recycled row loses the
            // previous menu.
            itemBinding.operationHolder.setOnLongClickListener(null)
        }
    }

    companion object Factory {
        fun create(activity: BaseActivity): DeviceHolder {
            return DeviceHolder(activity, OperationBinding.inflate(activity.layoutInflater))
        }
    }
}
