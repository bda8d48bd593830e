/*
 * Renders one SMS record as a card and attaches a long-press menu. bind rebuilds the styling on
 * each call, then fills the other party's number, the charge, the date and a body made of a
 * direction label, a type label and sms.text. A direction of "in" picks the incoming form of each
 * field, and isSystemNotice equal to "YES" swaps some numbers for fixed strings. On a long press
 * the other party is checked against the cached number list. A match shows a menu whose first item
 * confirms and calls onItemInserted; any other number gets one whose first item confirms and calls
 * onItemUpdated. In both menus the second item calls onItemChanged at once.
 */
package com.normerio.ui.viewHolder

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.RelativeLayout
import app.binding.CardItemBinding
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewHolder
import com.normerio.been.SmsVO
import com.normerio.init.PingMeApplication
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.utils.ResUtils as ResourceUtils
import com.normerio.widget.EditableItemListener
import com.normerio.widget.MenuItemData
import com.normerio.widget.ViewClickListener
import com.normerio.widget.customDialogBuilder.CustomDialogBuilder
import com.normerio.widget.customDialogBuilder.PopupMenuBuilder
import textutil.CountryCodeUtils

class SmsViewHolder(activity: BaseActivity, view: CardItemBinding): BaseViewHolder<CardItemBinding>(activity, view) {

    companion object FACTORY {
        fun create(activity: BaseActivity): SmsViewHolder {
            return SmsViewHolder(activity,CardItemBinding.inflate(activity.layoutInflater))
        }
    }

    @SuppressLint("SetTextI18n")
    fun bind(sms: SmsVO, listener: EditableItemListener<SmsVO>) {
        LogUtils.i(sms)
        val isIncoming = "in" == sms.direction
        val vipImage = ResourceUtils.helper.getDrawableById( if(isIncoming) R.mipmap.n0 else R.mipmap.R3)
        val helper = ResourceUtils.helper
        // setCompoundDrawables draws a drawable at its own bounds, so they are set here; without
        // them the icon would have no size.
        vipImage.setBounds(0, 0, helper.getDimenPixels(R.dimen.I), helper.getDimenPixels(R.dimen.F))
        val gradientDrawable = GradientDrawable()
        gradientDrawable.shape = GradientDrawable.RECTANGLE
        gradientDrawable.setColor(helper.getColorById(R.color.V))
        val cornerSize = helper.getDimenPixels(R.dimen.V).toFloat()
        // The radii go in pairs for top-left, top-right, bottom-right and bottom-left, so only the
        // two top corners are rounded.
        gradientDrawable.cornerRadii = floatArrayOf(cornerSize, cornerSize, cornerSize, cornerSize, 0f, 0f, 0f, 0f)
        itemBinding.actionsLayout.background=(gradientDrawable)
        val countParams = itemBinding.countText.layoutParams as RelativeLayout.LayoutParams
        countParams.setMargins(0,helper.getDimenPixels(R.dimen.z),0, helper.getDimenPixels(R.dimen.p))
        itemBinding.countText.layoutParams = countParams
        itemBinding.timeText.setTextColor(helper.getColorById(R.color.h0))
        itemBinding.statusText.setTextColor(helper.getColorById(R.color.h0))
        itemBinding.separator.visibility= View.INVISIBLE
        // This text is always replaced below, because the four branches cover every pairing of
        // direction and notice flag.
        itemBinding.timeText.text = if(isIncoming) sms.fromPhone else sms.toPhone
        itemBinding.timeText.setCompoundDrawables(null,null,vipImage,null)
        if ("YES" == sms.isSystemNotice) {
            if (isIncoming) {
                itemBinding.timeText.text = helper.getStringById(R.string.Ga)+" "+ helper.getStringById(R.string.m8)
            } else {
                itemBinding.timeText.text= sms.toPhone
            }
        } else {
            // Ordinary messages show the code with no space before the number, such as
            // "(+44)7700900123".
            if (isIncoming) {
                itemBinding.timeText.text="(+"+sms.fromTelCode+")" + sms.fromPhone
            } else {
                itemBinding.timeText.text ="(+"+sms.toTelCode+")"+ sms.toPhone
            }
        }
        itemBinding.timeText.setCompoundDrawables(null,null, vipImage,null)
        // One segment or fewer shows only "$" and the amount; otherwise a second line holds string
        // X6 with {value} replaced by the segment count.
        if (sms.segments <= 1) {
            itemBinding.statusText.text = "$" + FormatUtils.helper.formatAmount(sms.charge.toString())
        } else {
            val sb = StringBuffer().append("$").append(FormatUtils.helper.formatAmount(sms.charge.toString())).append("\n").append("(").append(helper.getStringById(R.string.X6).replace("{value}",sms.segments.toString(),false)).append(")").toString()
            val msg = SpannableString(sb)
            // The newline is always present in sb, so the size span runs from it to the end and
            // resizes only the segment line.
            msg.setSpan(AbsoluteSizeSpan(helper.getDimenPixels(R.dimen.c)), sb.indexOf("\n", 0, false), sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            itemBinding.statusText.text=(msg)
        }
        itemBinding.countText.text=FormatUtils.helper.formatDate(sms.date)
        // The header names this side's number, toPhone for incoming and fromPhone for outgoing,
        // the opposite of what timeText shows.
        val buffer = StringBuffer()
        if (isIncoming) {
            buffer.append(helper.getStringById(R.string.r8))
            if ("YES" == sms.isSystemNotice) {
                buffer.append(helper.getStringById(R.string.ec))
                buffer.append("\n")
            } else {
                buffer.append(" (+")
                buffer.append(sms.toTelCode)
                buffer.append(")")
                buffer.append(sms.toPhone)
                buffer.append("\n")
            }
        } else {
            buffer.append(helper.getStringById(R.string.T1))
            buffer.append(" (+")
            buffer.append(sms.fromTelCode)
            buffer.append(")")
            buffer.append(sms.fromPhone)
            buffer.append("\n")
        }
        // The types sms, verificationCode and 5sim share label G6 followed by ": ", and voicemail
        // gets L9 with no separator. Any other type picks its label from whether the text is empty
        // and from the notice flag.
        when (sms.type) {
            "sms" -> {
                buffer.append(helper.getStringById(R.string.G6))
                buffer.append(": ")
            }
            "verificationCode" -> {
                buffer.append(helper.getStringById(R.string.G6))
                buffer.append(": ")
            }
            "voicemail" -> {
                buffer.append(helper.getStringById(R.string.L9))
            }
            "5sim" -> {
                buffer.append(helper.getStringById(R.string.G6))
                buffer.append(": ")
            }
            else -> {
                if (CountryCodeUtils.isEmpty(sms.text)) {
                    // An empty text gets label y3 with no colon.
                    buffer.append(helper.getStringById(R.string.y3))
                } else {
                    if ("YES" == sms.isSystemNotice) {
                        buffer.append(helper.getStringById(R.string.U3))
                        buffer.append(": ")
                    }else{
                        buffer.append(helper.getStringById(R.string.y3))
                        buffer.append(": ")
                    }
                }
            }
        }
        // sms.text follows whatever label was chosen, in every case.
        buffer.append(sms.text)
        itemBinding.titleText.text=(buffer.toString())
        itemBinding.operationHolder.setLongClickListener {view ->
            val location = intArrayOf(0,0)
            // The window position and measured size of the pressed view, plus the holder's last
            // touch point, make up the six values that anchor the popup.
            view.getLocationInWindow(location)
            val qqUinList =  PingMeApplication.getInstance().getCacheDaoManager().getNumberList()
            // The number compared is the other party's: from for incoming and to for outgoing.
            val sender = if (isIncoming) {
                sms.from
            } else {
                sms.to
            }
            LogUtils.d(sender)
            LogUtils.i(qqUinList)
            // Entries must equal sender exactly. The first match shows its menu and returns, so
            // the fallback menu below appears only when no entry matches.
            for (str in qqUinList) {
                if (str == sender) {
                    PopupMenuBuilder(activity)
                            .setAnchorBounds(intArrayOf(location[0], location[1], location[0] + view.measuredWidth, location[1] + view.measuredHeight,itemBinding.operationHolder.touchX,itemBinding.operationHolder.touchY))
                            .addItem(MenuItemData(R.string.K8,object : ViewClickListener {
                                override fun onClick(v: View?) {
                                    CustomDialogBuilder(activity).setMessage(R.string.J8)
                                            .setPositiveButton(R.string.K8, DialogInterface.OnClickListener   { d: DialogInterface, which: Int -> listener.onItemInserted(0,sms)
                                                d.dismiss() }, false)
                                            .setCancelButton(R.string.Oa)
                                            .buildDialog()
                                            .show()
                                }

                            },false))
                            .addItem(MenuItemData(R.string.c1,object : ViewClickListener {
                                override fun onClick(v: View?) {
                                    listener.onItemChanged(0,sms)
                                }
                            },true))
                            .build()
                            .show()
                    // Returning true consumes the long press.
                    return@setLongClickListener true
                }
            }
            // Same anchor and second item as the menu above; only the first item's labels and
            // callback differ.
            PopupMenuBuilder(activity)
                    .setAnchorBounds(intArrayOf(location[0], location[1], location[0] + view.measuredWidth, location[1] + view.measuredHeight,itemBinding.operationHolder.touchX,itemBinding.operationHolder.touchY))
                    .addItem(MenuItemData(R.string.U,object : ViewClickListener {
                        override fun onClick(v: View?) {
                            CustomDialogBuilder(activity).setMessage(R.string.V)
                                    .setPositiveButton(R.string.U, DialogInterface.OnClickListener   { d: DialogInterface, which: Int -> listener.onItemUpdated(0,sms)
                                    d.dismiss() }, true)
                                    .setCancelButton(R.string.Oa)
                                    .buildDialog()
                                    .show()
                        }

                    },false))
                    .addItem(MenuItemData(R.string.c1,object : ViewClickListener {
                        override fun onClick(v: View?) {
                            listener.onItemChanged(0,sms)
                        }
                    },true))
                    .build()
                    .show()
            // Returning true consumes the long press.
            return@setLongClickListener true
        }
    }

}
