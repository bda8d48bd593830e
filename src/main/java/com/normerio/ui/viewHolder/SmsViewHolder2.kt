/*
 * Binds one SMS conversation row: the sender avatar and labels, the message preview, the formatted
 * time and the unread badge. bind also sets a tap that opens ChatRoomActivity and a long press
 * that shows a popup menu. The menu items are the nested confirm listeners. Each one opens a
 * confirmation dialog and, once confirmed, reports the holder's current adapter position and the
 * SmsVO to the EditableItemListener given to bind. Which pair of menu items appears depends on
 * whether any SIP username held by PingMeApplication contains the sender's phone. Holders come
 * from create and do nothing on tap until bind has set their listeners.
 */
package com.normerio.ui.viewHolder

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.OperationItemBinding
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewHolder
import com.normerio.been.SmsVO
import com.normerio.init.PingMeApplication
import com.normerio.ui.activity.ChatRoomActivity
import com.normerio.utils.AppUtils
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.utils.ResUtils
import com.normerio.utils.ScreenUtils
import com.normerio.widget.EditableItemListener
import com.normerio.widget.ViewClickListener
import com.normerio.widget.customDialogBuilder.CustomDialogBuilder
import com.normerio.widget.customDialogBuilder.PopupMenuBuilder
import com.normerio.widget.MenuItemData
import common.CharUtils

@SuppressLint("SetTextI18n")
class SmsViewHolder2(activity: BaseActivity, itemView: OperationItemBinding) : BaseViewHolder<OperationItemBinding>(activity, itemView) {
    fun bind(sms: SmsVO, listener: EditableItemListener<SmsVO>) {
        LogUtils.i(sms)

        // primaryText shows only for free messages whose isSystemNotice is exactly the string
        // "NO". Any other value, null included, hides it, and only the exact string "YES" takes
        // the system-notice branch below.
        if (sms.isFree) {
            if ("NO" == sms.isSystemNotice) {
                itemBinding.primaryText.visibility = View.VISIBLE
            } else {
                itemBinding.primaryText.visibility = View.GONE
            }
        } else {
            itemBinding.primaryText.visibility = View.GONE
        }


        // Default sender line; for example, telCode 44 and phone 7700 give "(+44) 7700". The
        // system-notice and non-phone branches below clear it again.
        itemBinding.badgeText.text = "(+${sms.fromTelCode}) ${sms.fromPhone}"

        // Branches are tried in order: system notice first, then the literal sender "Anonymous" in
        // any letter case, then senders that fail the phone-number check. Only senders that pass
        // all three reach the contact-name logic.
        if ("YES" == sms.isSystemNotice) {
            itemBinding.actionText.setDrawable(ResUtils.getDrawableById(ScreenUtils.getDefaultAvatarResId()))
            itemBinding.firstLabel.text = sms.contactName
            itemBinding.firstLabel.visibility = View.VISIBLE
            itemBinding.actionText.text = ""
            itemBinding.badgeText.text = ""
        } else if ("Anonymous".equals(sms.fromPhone, true)) {
            AppUtils.setAvatarDrawable(itemBinding.actionText)
            itemBinding.actionText.text = ""
            itemBinding.firstLabel.visibility = View.GONE
            itemBinding.badgeText.text = "Anonymous"
        } else if (!CharUtils.instance.isPhoneNumber(sms.fromPhone)) {
            AppUtils.setAvatarDrawable(itemBinding.actionText)
            itemBinding.firstLabel.text = sms.otherFullNumber
            itemBinding.firstLabel.visibility = View.VISIBLE
            itemBinding.actionText.text = ""
            itemBinding.badgeText.text = ""
        } else {
            // A blank or null contact name shows "#" on the plain avatar background and hides the
            // name label.
            if (FormatUtils.isBlankOrNull(sms.contactName)) {
                itemBinding.actionText.text = "#"
                itemBinding.actionText.setDrawable(ResUtils.getDrawableById(R.drawable.avatar_background))
                itemBinding.firstLabel.visibility = View.GONE
            } else {
                // Indexing the first character is safe here, because the blank check above
                // guarantees the name has at least one character.
                val tempStr = sms.contactName[0].toString()
                LogUtils.d(tempStr)
                // If isValidXmlChar accepts the first character, the row shows the generic avatar
                // drawable with no initial. Otherwise that character is drawn as the initial on
                // the avatar background.
                if (FormatUtils.isValidXmlChar(sms.contactName[0])) {
                    itemBinding.actionText.text = ""
                    AppUtils.setAvatarDrawable(itemBinding.actionText)
                } else {
                    itemBinding.actionText.text = tempStr
                    itemBinding.actionText.setDrawable(ResUtils.getDrawableById(R.drawable.avatar_background))
                }

                itemBinding.firstLabel.text = sms.contactName
                itemBinding.firstLabel.visibility = View.VISIBLE
            }
        }
        itemBinding.titleView.text = sms.text
        // The raw date string is parsed first and then reformatted for display by formatSmartTime.
        itemBinding.valueView.text = FormatUtils.formatSmartTime(FormatUtils.parseDateTime(sms.date))
        // A count of zero hides the badge. Counts from 1 to 99 show as they are, and any larger
        // count, such as 150, shows as "99".
        if (sms.newMessageCount == 0) {
            itemBinding.secondLabel.visibility = View.GONE
        } else {
            itemBinding.secondLabel.visibility = View.VISIBLE
            itemBinding.secondLabel.text = if (sms.newMessageCount > 99) "99" else "${sms.newMessageCount}"
        }

        // Both listeners are replaced on each bind, so they capture the SmsVO and listener most
        // recently bound to this row.
        itemBinding.holder.setOnClickListener {
            onSmsClicked(this, sms, it)
        }
        itemBinding.holder.setOnLongClickListener {
            onSmsLongClicked(sms, this, listener, it)
            // Returning true consumes the long press, so the click listener does not also fire and
            // open the chat.
            return@setOnLongClickListener true
        }
    }

    companion object {
        /* This companion under the names callers reach it by. */
        @get:JvmName("factoryAlias")
        val factory: Companion get() = this


        fun create(activity: BaseActivity): SmsViewHolder2 {
            val binding = OperationItemBinding.inflate(activity.layoutInflater)
            return SmsViewHolder2(activity, binding)
        }

        private fun onSmsClicked(viewHolder: SmsViewHolder2, sms: SmsVO, it: View) {
            // Hiding the badge on tap clears the unread count on screen without waiting for the
            // list to rebind.
            if (viewHolder.itemBinding.secondLabel.visibility == View.VISIBLE) {
                viewHolder.itemBinding.secondLabel.visibility = View.GONE
            }
            LogUtils.i(sms)
            // Passes the sender's phone, code and full number, then the own phone, code and full
            // number, then isFree, with the system-notice flag turned into a Boolean by the same
            // "YES" test used in bind.
            ChatRoomActivity.navigator.start(
                viewHolder.activity,
                sms.fromPhone,
                sms.fromTelCode,
                sms.otherFullNumber,
                sms.toPhone,
                sms.toTelCode,
                sms.ownFullNumber,
                sms.isFree,
                "YES" == sms.isSystemNotice
            )
        }

        private fun onSmsLongClicked(sms: SmsVO, viewHolder: SmsViewHolder2, listener: EditableItemListener<SmsVO>, it: View): Boolean {
            // The anchor array holds left, top, right and bottom from the view's window position
            // and measured size, followed by the holder's last touch coordinates. For example, a
            // row at (0, 300) measuring 1080 by 200 gives 0, 300, 1080, 500.
            val location = intArrayOf(0, 0)
            it.getLocationInWindow(location)
            // The first SIP username that contains fromPhone as a substring shows the delete and
            // block menu and returns. If none matches, the loop ends and the handle and block menu
            // below is shown instead.
            for (sipUsername in PingMeApplication.instance.sipUsernames) {
                if (sipUsername.contains(sms.fromPhone)) {
                    PopupMenuBuilder(viewHolder.activity)
                        .setAnchorBounds(intArrayOf(location[0], location[1], location[0] + it.measuredWidth, location[1] + it.measuredHeight, viewHolder.itemBinding.holder.touchX, viewHolder.itemBinding.holder.touchY))
                        .addItem(MenuItemData(R.string.sms_delete, SmsDeleteConfirmListener(viewHolder, listener, sms), false))
                        .addItem(MenuItemData(R.string.sms_block, SmsBlockConfirmListener(viewHolder, listener, sms), true))
                        .build().show()
                    return true
                }
            }
            PopupMenuBuilder(viewHolder.activity)
                .setAnchorBounds(intArrayOf(location[0], location[1], location[0] + it.measuredWidth, location[1] + it.measuredHeight, viewHolder.itemBinding.holder.touchX, viewHolder.itemBinding.holder.touchY))
                .addItem(MenuItemData(R.string.sms_handle, SmsHandleConfirmListener(viewHolder, listener, sms), false))
                .addItem(MenuItemData(R.string.sms_block, SmsUnblockConfirmListener(viewHolder, listener, sms), true))
                .build().show()
            return true
        }
    }

    /**
     * Menu action for delete. After confirmation it calls listener.onItemInserted with the row's
     * current position and the SmsVO.
     */
    class SmsDeleteConfirmListener(private val holder: SmsViewHolder2, private val listener: EditableItemListener<SmsVO>, private val sms: SmsVO) : ViewClickListener {
        override fun onClick(view: View) {
            CustomDialogBuilder(holder.activity)
                .setMessage(R.string.sms_delete_message)
                .setConfirmButton(R.string.sms_delete, { di, i -> onDeleteConfirmed(holder, listener, sms, di, i) }, false)
                .setCancelButton(R.string.cancel)
                .buildDialog().show()
        }

        companion object {

            private fun onDeleteConfirmed(holder: SmsViewHolder2, listener: EditableItemListener<SmsVO>, sms: SmsVO, di: DialogInterface, which: Int) {
                // adapterPosition is NO_POSITION when the row was removed or rebound while the
                // dialog was open. Skipping then avoids reporting a stale index.
                if (holder.adapterPosition != RecyclerView.NO_POSITION) {
                    listener.onItemInserted(holder.adapterPosition, sms)
                }
                // The dialog is dismissed whether or not the listener was called.
                di.dismiss()
            }
        }
    }

    /**
     * Menu action for block. After confirmation it calls listener.onItemChanged with the current
     * position.
     */
    class SmsBlockConfirmListener(private val holder: SmsViewHolder2, private val listener: EditableItemListener<SmsVO>, private val sms: SmsVO) : ViewClickListener {
        override fun onClick(view: View) {
            CustomDialogBuilder(holder.activity)
                .setMessage(R.string.sms_block_message)
                .setConfirmButton(R.string.sms_block, { di, i -> onBlockConfirmed(holder, listener, sms, di, i) }, true)
                .setCancelButton(R.string.cancel)
                .buildDialog().show()
        }

        companion object {

            private fun onBlockConfirmed(holder: SmsViewHolder2, listener: EditableItemListener<SmsVO>, sms: SmsVO, di: DialogInterface, which: Int) {
                if (holder.adapterPosition != RecyclerView.NO_POSITION) {
                    listener.onItemChanged(holder.adapterPosition, sms)
                }
                di.dismiss()
            }
        }
    }

    /**
     * Menu action for handle. After confirmation it calls listener.onItemUpdated with the current
     * position.
     */
    class SmsHandleConfirmListener(private val holder: SmsViewHolder2, private val listener: EditableItemListener<SmsVO>, private val sms: SmsVO) : ViewClickListener {
        override fun onClick(view: View) {
            CustomDialogBuilder(holder.activity)
                .setMessage(R.string.sms_handle_message)
                .setConfirmButton(R.string.sms_handle, { di, i -> onHandleConfirmed(holder, listener, sms, di, i) }, true)
                .setCancelButton(R.string.cancel)
                .buildDialog().show()
        }

        companion object {

            private fun onHandleConfirmed(holder: SmsViewHolder2, listener: EditableItemListener<SmsVO>, sms: SmsVO, di: DialogInterface, which: Int) {
                if (holder.adapterPosition != RecyclerView.NO_POSITION) {
                    listener.onItemUpdated(holder.adapterPosition, sms)
                }
                di.dismiss()
            }
        }
    }

    /**
     * Uses the same message, button text and onItemChanged callback as SmsBlockConfirmListener. It
     * differs only in which menu offers it: the one shown when no SIP username matches.
     */
    class SmsUnblockConfirmListener(private val holder: SmsViewHolder2, private val listener: EditableItemListener<SmsVO>, private val sms: SmsVO) : ViewClickListener {
        override fun onClick(view: View) {
            CustomDialogBuilder(holder.activity)
                .setMessage(R.string.sms_block_message)
                .setConfirmButton(R.string.sms_block, { di, i -> onUnblockConfirmed(holder, listener, sms, di, i) }, true)
                .setCancelButton(R.string.cancel)
                .buildDialog().show()
        }

        companion object {

            private fun onUnblockConfirmed(holder: SmsViewHolder2, listener: EditableItemListener<SmsVO>, sms: SmsVO, di: DialogInterface, which: Int) {
                if (holder.adapterPosition != RecyclerView.NO_POSITION) {
                    listener.onItemChanged(holder.adapterPosition, sms)
                }
                di.dismiss()
            }
        }
    }
}
