/*
 * Binds one call-history record into a card row and handles taps on it. bind fills the row from a
 * Call and wires the click and long-click handlers to that same Call. A tap posts the other
 * party's number and country code as a CallHistoryEvent and then leaves the screen. A long press
 * opens a two-item popup menu, and which menu appears depends on whether the formatted number is
 * found in the cached block list. Each menu item is one of the nested listener classes: it asks
 * for confirmation in a dialog and then reports to the EditableItemListener given to bind.
 */
package com.normerio.ui.viewHolder

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewHolder
import com.normerio.been.Call
import com.normerio.init.PingMeApplication
import com.normerio.utils.DeviceUtils
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.utils.ResUtils
import com.normerio.widget.EditableItemListener
import com.normerio.widget.MenuItemData
import com.normerio.widget.RoundedBackgroundSpan
import com.normerio.widget.ViewClickListener
import com.normerio.widget.customDialogBuilder.CommonDialogBuilder
import com.normerio.widget.customDialogBuilder.PopupMenuBuilder
import app.binding.CardItemBinding
import event.CallHistoryEvent
import org.greenrobot.eventbus.EventBus

class CallViewHolder(activity: BaseActivity, view: CardItemBinding) : BaseViewHolder<CardItemBinding>(activity, view) {

    /**
     * These are read once at construction, before any bind has changed them. That lets bind undo
     * the centred gravity and wider spacing that types 1 and 2 apply when the holder is reused for
     * another call.
     */
    private val statusGravity = view.statusText.gravity
    private val statusSpacingExtra = view.statusText.lineSpacingExtra
    private val statusSpacingMultiplier = view.statusText.lineSpacingMultiplier

    fun bind(call: Call, listener: EditableItemListener<Call>) {
        LogUtils.i(call)
        // Only the exact string "in" counts as incoming. Any other direction, including null, is
        // handled as outgoing, and that choice also decides the icon, the shown number and the
        // title label.
        val incoming = call.direction == "in"
        val callIconDrawable = ResUtils.helper.getDrawableById(if (incoming) R.mipmap.k0 else R.mipmap.T3)
        val actionsLayoutBackground = GradientDrawable()
        actionsLayoutBackground.shape = GradientDrawable.RECTANGLE
        actionsLayoutBackground.setColor(ResUtils.helper.getColorById(R.color.p))
        val cornerRadius: Float = ResUtils.helper.getDimenPixels(R.dimen.V).toFloat()
        // GradientDrawable takes four x/y radius pairs in the order top-left, top-right,
        // bottom-right, bottom-left. So only the two top corners are rounded and the bottom edge
        // stays square.
        actionsLayoutBackground.cornerRadii = floatArrayOf(cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0f, 0f, 0f, 0f)
        itemBinding.actionsLayout.background = actionsLayoutBackground
        // The cast throws if countText's layout params are not RelativeLayout params. The margins
        // are reset on every bind: top and bottom come from dimension resources, and left and
        // right are zero.
        val params = itemBinding.countText.layoutParams as RelativeLayout.LayoutParams
        params.setMargins(
                0, ResUtils.helper.getDimenPixels(R.dimen.z), 0,
                ResUtils.helper.getDimenPixels(R.dimen.p)
        )
        itemBinding.countText.layoutParams = params
        itemBinding.timeText.setTextColor(ResUtils.helper.getColorById(R.color.h0))
        itemBinding.statusText.setTextColor(ResUtils.helper.getColorById(R.color.h0))
        itemBinding.separator.visibility = View.INVISIBLE
        // timeText shows the other party's number: the source for incoming calls and the
        // destination otherwise. The icon drawn to its right follows the same choice.
        itemBinding.timeText.text = if (incoming) call.srcNum else call.destNum
        // setCompoundDrawables draws with the drawable's own bounds, so these must be set first; a
        // drawable with empty bounds would not be drawn.
        callIconDrawable.setBounds(
                0, 0, ResUtils.helper.getDimenPixels(R.dimen.F),
                ResUtils.helper.getDimenPixels(R.dimen.F)
        )
        itemBinding.timeText.setCompoundDrawables(null, null, callIconDrawable, null)
        // Type 0 shows only the charge, and types 1 and 2 add a labelled second line. Any other
        // type shows an empty statusText; gravity and line spacing start from the view's initial
        // values on every bind.
        itemBinding.statusText.gravity = statusGravity
        itemBinding.statusText.setLineSpacing(statusSpacingExtra, statusSpacingMultiplier)
        itemBinding.statusText.text = ""
        if (call.type == 0) {
            itemBinding.statusText.text = "$" + FormatUtils.helper.formatAmount(call.charge.toString())
        } else if (call.type == 1) {
            itemBinding.statusText.gravity = Gravity.CENTER
            itemBinding.statusText.setLineSpacing(ResUtils.helper.getDimenPixels(R.dimen.U).toFloat(), 1.2f)
            val text: String = ResUtils.helper.getStringById(R.string.P1)
            val sb = StringBuffer()
            // For type 1 the text is the amount, a line break, then the label; if formatAmount
            // returned 1.50 and the label were L, it would read "$1.50\nL". Both spans start at
            // indexOf(text), the label's first occurrence, and run to the end. So only the label
            // gets the rounded background and the absolute text size.
            sb.append("$").append(FormatUtils.helper.formatAmount(call.charge.toString())).append("\n").append(text)
            val spanText = SpannableString(sb.toString())
            spanText.setSpan(
                    RoundedBackgroundSpan(R.color.p, R.color.h0), sb.indexOf(text),
                    sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spanText.setSpan(
                    AbsoluteSizeSpan(ResUtils.helper.getDimenPixels(R.dimen.d)),
                    sb.indexOf(text), sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            itemBinding.statusText.text = spanText
        } else if (call.type == 2) {
            itemBinding.statusText.gravity = Gravity.CENTER
            itemBinding.statusText.setLineSpacing(ResUtils.helper.getDimenPixels(R.dimen.U).toFloat(), 1.2f)
            val text: String = ResUtils.helper.getStringById(R.string.i0)
            val notChargedSB = StringBuffer()
            // This builds the same layout as type 1 with a different label string, and the spans
            // again run from the label's first occurrence to the end.
            notChargedSB.append("$").append(FormatUtils.helper.formatAmount(call.charge.toString())).append("\n").append(text)
            val spanText = SpannableString(notChargedSB.toString())
            spanText.setSpan(
                    RoundedBackgroundSpan(R.color.p, R.color.h0), notChargedSB.indexOf(text),
                    notChargedSB.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spanText.setSpan(
                    AbsoluteSizeSpan(ResUtils.helper.getDimenPixels(R.dimen.d)),
                    notChargedSB.indexOf(text), notChargedSB.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            itemBinding.statusText.text = spanText
        }
        itemBinding.countText.text = FormatUtils.helper.formatTime(call.startTime)
        val statusText: String = ResUtils.helper.getStringById(if (incoming) R.string.m1 else R.string.n0)
        // The title has three lines. The first is the direction label with the number that
        // timeText does not show (destination for incoming, source for outgoing). The second is
        // the billing line, with billingDuration divided by 60 and a unit string. The level line
        // is appended below.
        val sb: StringBuffer = StringBuffer(statusText)
                .append(": ").append(if (incoming) call.destNum else call.srcNum)
                .append("\n").append(ResUtils.helper.getStringById(R.string.s1)).append(": ")
                .append(call.billingDuration / 60)
                .append(" " + ResUtils.helper.getStringById(R.string.oc))

        val levelText = ResUtils.helper.getStringById(R.string.u3)
        val mLevelColor: Int
        val mLevel: String
        // Tariff ids 114 and 116 each pick their own colour and level string, and every other id
        // falls to the third pair. Every occurrence of levelText is removed from the chosen
        // string, so the last line reads levelText, ": ", then what is left of that string.
        when (call.tariffId) {
            114 -> {
                mLevelColor = Color.parseColor("#41BF6D")
                mLevel = ResUtils.helper.getStringById(R.string.lb).replace(levelText, "")
            }
            116 -> {
                mLevelColor = Color.parseColor("#41D2DC")
                mLevel = ResUtils.helper.getStringById(R.string.pd).replace(levelText, "")
            }
            else -> {
                mLevelColor = Color.parseColor("#4169E1")
                mLevel = ResUtils.helper.getStringById(R.string.wb).replace(levelText, "")
            }
        }
        sb.append("\n").append(levelText).append(": ").append(mLevel)
        // lastIndexOf finds the colon of the final ": ", and the +1 starts the span at the space
        // after it. For a last line "A: B" the coloured range is " B". If the level string itself
        // contains ": ", only the part after its last one is coloured.
        val spanTv = SpannableString(sb.toString())
        // Only the text after the last ": " (the tariff level) is coloured
        spanTv.setSpan(
                ForegroundColorSpan(mLevelColor), sb.lastIndexOf(": ") + 1, sb.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        itemBinding.titleText.text = spanTv
        // Both handlers are replaced on every bind, so they act on the call and listener from the
        // latest bind and not on those from an earlier use of this holder.
        itemBinding.operationHolder.setOnClickListener { this.onItemClick(call, it, incoming) }
        itemBinding.operationHolder.setLongClickListener {
            this.onItemLongClick(
                    call, it,
                    listener
            )
        }
    }

    private fun onItemClick(call: Call, view: View, incoming: Boolean) {
        LogUtils.i(call)
        // A call whose source number is exactly "Anonymous" is ignored on tap, whatever its
        // direction: nothing is posted and the screen stays open.
        if (call.srcNum == "Anonymous") {
            return
        }
        // The event carries the same number that timeText shows, with the matching country code.
        // It is posted before onBackPressed leaves the screen.
        EventBus.getDefault().post(CallHistoryEvent(if (incoming) call.srcNum else call.destNum, if (incoming) call.srcCountryCode else call.destCountryCode))
        activity.onBackPressed()
    }

    private fun onItemLongClick(call: Call, view: View, listener: EditableItemListener<Call>): Boolean {
        // getLocationInWindow fills in the x and y of the view's top-left corner. Together with
        // the measured size this gives the anchor rectangle, and the touch point recorded by
        // operationHolder is passed alongside it.
        val rectArray = intArrayOf(0, 0)
        view.getLocationInWindow(rectArray)
        val blockNumberList = PingMeApplication.instance().cacheDaoManager.getBlockNumbers()
        val phoneNumber = if (call.direction == "in") call.srcNum else call.destNum
        // The number is formatted before the lookup. A match is any block entry that contains it
        // as a substring, so an entry "0012345" matches a formatted number "12345".
        val number = DeviceUtils.phoneFormatHelper.formatPhoneNumber(phoneNumber)
        // The match and no-match paths open different two-item menus. Both use R.string.c1 for the
        // second item but attach different listeners to it.
        if (blockNumberList.any { it.contains(number) }) {
            PopupMenuBuilder(activity)
                    .setAnchor(rectArray[0], rectArray[1], rectArray[0] + view.measuredWidth,
                            rectArray[1] + view.measuredHeight, itemBinding.operationHolder.touchX,
                            itemBinding.operationHolder.touchY
                    )
                    .addItem(MenuItemData(R.string.K8, DeleteCallClickListener(this, listener, call), false))
                    .addItem(MenuItemData(R.string.c1, BlockCallClickListener(this, listener, call), true))
                    .build().show()
        } else {
            PopupMenuBuilder(activity)
                    .setAnchor(
                            rectArray[0], rectArray[1], rectArray[0] + view.measuredWidth,
                            rectArray[1] + view.measuredHeight, itemBinding.operationHolder.touchX,
                            itemBinding.operationHolder.touchY
                    )
                    .addItem(MenuItemData(R.string.U, RemoveCallClickListener(this, listener, call), false))
                    .addItem(MenuItemData(R.string.c1, UnblockCallClickListener(this, listener, call), true))
                    .build().show()
        }
        // The long press is reported as handled on both paths.
        return true
    }

    companion object Factory {
        /* This companion under the names callers reach it by. */
        @get:JvmName("FACTORYAlias")
        val FACTORY: Factory get() = this

        fun create(activity: BaseActivity): CallViewHolder {
            return CallViewHolder(activity, CardItemBinding.inflate(activity.layoutInflater))
        }
    }

    /**
     * Each menu listener keeps the holder, listener and call from when the menu opened. The
     * position is read through holder.bindingAdapterPosition only when the dialog is confirmed.
     */
    class DeleteCallClickListener(private val holder: CallViewHolder, private val listener: EditableItemListener<Call>, private val call: Call) : ViewClickListener {
        /**
         * The dialog is built on the holder's activity, and confirming runs onConfirm. The cancel
         * button is given only its text, with no listener.
         */
        override fun onClick(v: View) {
            CommonDialogBuilder(holder.activity).setMessage(R.string.J8)
                    .setConfirmButton(
                            R.string.K8,
                            DialogInterface.OnClickListener { dialog, _ -> onConfirm(holder, listener, call, dialog) }, false
                    )
                    .setCancelButton(R.string.Oa).buildDialog().show()
        }

        /**
         * The listener is notified only when holder.bindingAdapterPosition is not NO_POSITION, and the dialog is dismissed
         * either way.
         */
        private fun onConfirm(holder: CallViewHolder, listener: EditableItemListener<Call>, call: Call, dialog: DialogInterface) {
            if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                listener.onItemInserted(holder.bindingAdapterPosition, call)
            }
            dialog.dismiss()
        }
    }

    class RemoveCallClickListener(private val holder: CallViewHolder, private val listener: EditableItemListener<Call>, private val call: Call) :
            ViewClickListener {

        override fun onClick(v: View) {
            CommonDialogBuilder(holder.activity).setMessage(R.string.V)
                    .setConfirmButton(
                            R.string.U, DialogInterface.OnClickListener { dialog, _ -> onConfirm(holder, listener, call, dialog) },
                            true
                    )
                    .setCancelButton(R.string.Oa).buildDialog().show()
        }

        private fun onConfirm(holder: CallViewHolder, listener: EditableItemListener<Call>, call: Call, dialog: DialogInterface) {
            if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                // Here the first argument is the constant 0, while DeleteCallClickListener passes
                // holder.bindingAdapterPosition.
                listener.onItemUpdated(0, call)
            }
            dialog.dismiss()
        }
    }

    class BlockCallClickListener(private val holder: CallViewHolder, private val listener: EditableItemListener<Call>, private val call: Call)
        : ViewClickListener {

        override fun onClick(v: View) {
            CommonDialogBuilder(holder.activity).setMessage(R.string.e1)
                    .setConfirmButton(
                            R.string.c1, DialogInterface.OnClickListener { dialog, _ -> onConfirm(holder, listener, call, dialog) },
                            true
                    )
                    .setCancelButton(R.string.Oa).buildDialog().show()
        }

        private fun onConfirm(holder: CallViewHolder, listener: EditableItemListener<Call>, call: Call, dialog: DialogInterface) {
            if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                // holder.bindingAdapterPosition only gates the call; the listener always receives 0 as the first
                // argument.
                listener.onItemChanged(0, call)
            }
            dialog.dismiss()
        }
    }

    /**
     * This behaves the same as BlockCallClickListener: the same message, the same buttons and the
     * same onItemChanged(0, call) on confirm.
     */
    class UnblockCallClickListener(private val holder: CallViewHolder, private val listener: EditableItemListener<Call>, private val call: Call)
        : ViewClickListener {

        override fun onClick(v: View) {
            CommonDialogBuilder(holder.activity).setMessage(R.string.e1)
                    .setConfirmButton(
                            R.string.c1, DialogInterface.OnClickListener { dialog, _ -> onConfirm(holder, listener, call, dialog) },
                            true
                    )
                    .setCancelButton(R.string.Oa).buildDialog().show()
        }

        private fun onConfirm(holder: CallViewHolder, listener: EditableItemListener<Call>, call: Call, dialog: DialogInterface) {
            if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                listener.onItemChanged(0, call)
            }
            dialog.dismiss()
        }
    }
}
