/*
 * Renders one recent-call row from a RecentVO. bind may rewrite the stored phone into a "+code
 * number" form and save it, then splits off the country code for display. It also picks an avatar
 * letter, shows the time along with a duration or a missed or failed label, and colors missed
 * incoming calls. A tap hands the number to OnPhoneSelectListener, first saving the call's country
 * as the selected one when it differs and is supported. A long press opens a popup menu whose
 * items depend on whether a cached contact number contains this phone. Menu choices open
 * confirmation dialogs or call EditableItemListener with the row's position at the moment of the
 * choice.
 */
package com.normerio.ui.viewHolder

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.view.View
import common.CharUtils
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewHolder
import com.normerio.greendao.entry.RecentVO
import com.normerio.greendao.manager.GreenDaoManager
import com.normerio.init.PingMeApplication
import com.normerio.ui.adapter.RecentContactAdapter
import com.normerio.utils.AppUtils
import com.normerio.utils.ResUtils
import com.normerio.utils.StringUtils
import com.normerio.widget.EditableItemListener
import com.normerio.widget.MenuItemData
import com.normerio.widget.ViewClickListener
import com.normerio.widget.customDialogBuilder.CommonDialogBuilder
import com.normerio.widget.customDialogBuilder.PopupMenuBuilder
import textutil.CountryCodeUtils
import app.binding.RecentCallItemBinding

class RecentCallViewHolder(
        activity: BaseActivity,
        itemView: RecentCallItemBinding,
        private val callListener: RecentContactAdapter.OnPhoneSelectListener,
        private val addListener: RecentContactAdapter.OnAddClickListener
) : BaseViewHolder<RecentCallItemBinding>(activity, itemView) {
    @SuppressLint("DefaultLocale")
    fun bind(recentVO: RecentVO, listener: EditableItemListener<RecentVO>) {
        LogUtils.i(recentVO)
        // The rewrite runs only when the phone lacks a space or lacks "+", is not numeric per
        // CharUtils, and does not start with a space. The result has the form "+c p", with inner
        // spaces removed from p. That form contains both "+" and a space, so later binds of the
        // same record skip this block.
        if (!recentVO.phone.contains(" ") || !recentVO.phone.contains("+")) if (!CharUtils.isNumeric(recentVO.phone) && !recentVO.phone.startsWith(" ")) {
            val countryCode = StringUtils.getCountryCode(recentVO.phone, recentVO.destCountry)

            // prefix the number with its country code and drop inner spaces
            recentVO.phone = "+$countryCode ${recentVO.phone.trim().replace(" ", "")}"
            // The rewritten phone is saved through recentManager.update. Binding a row can
            // therefore write to storage, not just change the view.
            PingMeApplication.getApplication().recentManager.update(recentVO)
        }

        // countryCode stays empty when the phone is numeric or starts with a space. In that case
        // startsWith("") is true, removePrefix("") removes nothing, and the number shows as "(+)"
        // followed by the phone without its "+".
        var countryCode = ""
        if (!CharUtils.isNumeric(recentVO.phone) && !recentVO.phone.startsWith(" ")) {
            countryCode = StringUtils.getCountryCode(recentVO.phone, recentVO.destCountry)
        }
        // split the number into the country code and the rest

        var phoneWithoutCode = recentVO.phone.replace("+", "")
        // Example: "+44 7700" becomes "44 7700" once "+" is dropped. With code "44", removing the
        // prefix and trimming leaves "7700", which is shown as "(+44)7700".
        if (phoneWithoutCode.startsWith(countryCode)) {
            phoneWithoutCode = phoneWithoutCode.removePrefix(countryCode).trim()
        }

        // A named row shows the name and hides the add button. An unnamed row shows the generic
        // avatar and the add button, except when the phone is "Anonymous".
        if (!StringUtils.isBlankOrNull(recentVO.name)) {
            // If isValidXmlChar returns true for the first character, the letter is cleared and
            // the generic avatar is used. Otherwise that character becomes the avatar letter, with
            // "(" shown as "U".
            if (StringUtils.isValidXmlChar(recentVO.name[0])) {
                itemBinding.title.setText("")
                AppUtils.helper.setAvatarDrawable(itemBinding.title)
            } else {
                val firstChar = recentVO.name.subSequence(0, 1).toString()
                if (firstChar == "(") {
                    itemBinding.title.setText("U") // if the first character is a bracket
                } else {
                    itemBinding.title.setText(firstChar)
                }
                itemBinding.title.setDrawable(ResUtils.helper.getDrawableById(R.drawable.avatar_background))
            }
            itemBinding.name.setText(recentVO.name)
            itemBinding.name.setVisibility(View.VISIBLE)
            itemBinding.addButton.setVisibility(View.GONE)
        } else {
            itemBinding.title.setText("")
            AppUtils.helper.setAvatarDrawable(itemBinding.title)
            itemBinding.name.setVisibility(View.GONE)
            itemBinding.addButton.setVisibility(if ("Anonymous" == recentVO.phone.trim()) View.GONE else View.VISIBLE)
            // This listener is set only for unnamed rows. It passes the button's on-screen
            // coordinates, which start at -1 until getLocationOnScreen fills them, together with
            // the record.
            itemBinding.addButton.setOnClickListener { v ->
                LogUtils.d("add recentVO $recentVO")
                val location = intArrayOf(-1, -1)
                v.getLocationOnScreen(location)
                addListener.onAddClick(location, recentVO)
            }
        }

        // This check runs after both branches, so when contacts are disabled it overrides any
        // visibility set above.
        if (!PingMeApplication.getApplication().cacheDaoManager.appConfig.enableContacts){
            itemBinding.addButton.setVisibility(View.GONE)
        }

        if ("Anonymous" == recentVO.phone.trim()) itemBinding.number.setText("Anonymous")
        else itemBinding.number.setText("(+$countryCode)$phoneWithoutCode")
        itemBinding.time.text = StringUtils.formatSmartTime(recentVO.timeStamp.toLong())

        val duringTime = recentVO.duringTime
        // The order of checks decides the label. Any value of 0 or less on an incoming call reads
        // as missed, including -1001. "Call failed" is reached only for -1001 on an outgoing call,
        // and every other case shows the formatted duration.
        if (duringTime.toLong() <= 0 && !recentVO.isOutCalling) {
            itemBinding.duration.text = ResUtils.helper.getStringById(R.string.missed_call)
        } else if (recentVO.duringTime != null && recentVO.duringTime == -1001L) {
            itemBinding.duration.text = ResUtils.helper.getStringById(R.string.call_failed)
        } else {
            itemBinding.duration.text = StringUtils.formatDuration(recentVO.duringTime.toLong())
        }
        if (recentVO.isOutCalling) {
            itemBinding.callType.setDrawable(R.mipmap.ic_call_out)
        } else {
            itemBinding.callType.setDrawable(R.mipmap.ic_call_in)
        }

        itemBinding.itemLayout.setOnClickListener { v ->
            if (CharUtils.isNumeric(recentVO.phone)) {
                return@setOnClickListener
            }
            // The number sent is the piece after the first space, or the whole phone if it has no
            // space. For example, "+44 7700" sends "7700".
            val phone = recentVO.phone.split(" ").let {
                if (it.size > 1) it[1] else it[0]
            }
            LogUtils.d("phone $phone")
            val info = GreenDaoManager.userSettingsInfo
            // The second argument to onPhoneSelected is false only when the saved country was just
            // switched to this call's country.
            if (info.MY_SELECT_COUNTRY != recentVO.destCountry && CountryCodeUtils.isSupportedCountry(recentVO.destCountry)) {
                info.MY_SELECT_COUNTRY = recentVO.destCountry
                GreenDaoManager.saveUserSettingsInfo(info)
                callListener.onPhoneSelected(phone, false, false)
            } else {
                callListener.onPhoneSelected(phone, true, false)
            }
        }

        itemBinding.itemLayout.setLongClickListener { view ->
            val location = intArrayOf(0, 0)
            view.getLocationInWindow(location)
            val phone = recentVO.phone.split(" ").let {
                if (it.size > 1) it[1] else it[0]
            }
            LogUtils.d("phone $phone")
            // for contacts
            PingMeApplication.getApplication().cacheDaoManager.contactNumbers.forEach {
                if (it.contains(phone)) {

                    val delete = object : ViewClickListener {
                        override fun onClick(v: View?) {
                            showRemoveDialog(recentVO, listener)
                        }
                    }
                    val update = object : ViewClickListener {
                        override fun onClick(v: View?) {
                            listener.onItemChanged(currentPosition(), recentVO)
                        }
                    }
                    // The menu gets the row's window bounds, from getLocationInWindow plus its
                    // measured size, and the last touch point recorded by itemLayout.
                    PopupMenuBuilder(activity)
                        .setLocation(location[0], location[1]
                                , location[0] + view.measuredWidth, location[1] + view.measuredHeight
                                , itemBinding.itemLayout.touchX, itemBinding.itemLayout.touchY)
                        .addItem(MenuItemData(R.string.remove_contact, delete, false))
                        .addItem(MenuItemData(R.string.edit_record, update, true))
                        .build().show()
                    // the long click event has been handle. thus it should not handled by another listener.
                    return@setLongClickListener true
                }
            }
            // for strangers
            PopupMenuBuilder(activity).setLocation(location[0], location[1]
                    , location[0] + view.measuredWidth, location[1] + view.measuredHeight
                    , itemBinding.itemLayout.touchX, itemBinding.itemLayout.touchY)
                    .addItem(MenuItemData(R.string.update_contact, object : ViewClickListener {
                        override fun onClick(v: View?) {
                            showUpdateContactDialog(recentVO, listener)
                        }
                    }, false))
                    .addItem(MenuItemData(R.string.edit_record, object : ViewClickListener {
                        override fun onClick(v: View?) {
                            listener.onItemChanged(currentPosition(), recentVO)
                        }
                    }, true))
                    .build().show()
            // Returning true consumes the long press for the stranger menu as well.
            true
        }

        // This uses the same condition as the missed-call label above, so exactly the rows
        // labelled missed get the missed-call color. All other rows are reset to the normal color,
        // which matters because rows are recycled.
        if (duringTime.toLong() <= 0 && !recentVO.isOutCalling) {
            itemBinding.name.setTextColor(ResUtils.helper.getColorById(R.color.missed_call_text))
            itemBinding.number.setTextColor(ResUtils.helper.getColorById(R.color.missed_call_text))
            itemBinding.duration.setTextColor(ResUtils.helper.getColorById(R.color.missed_call_text))
        } else {
            itemBinding.name.setTextColor(ResUtils.helper.getColorById(R.color.call_text))
            itemBinding.number.setTextColor(ResUtils.helper.getColorById(R.color.call_text))
            itemBinding.duration.setTextColor(ResUtils.helper.getColorById(R.color.call_text))
        }
    }

    /**
     * Confirming calls onItemInserted with the position read at confirm time, so a row that moved
     * while the dialog was open reports its new position.
     */
    private fun showRemoveDialog(recentVO: RecentVO, listener: EditableItemListener<RecentVO>) {
        CommonDialogBuilder(activity).setContent(R.string.remove_contact_tip)
                .setPositiveButton(R.string.remove_contact, DialogInterface.OnClickListener { dialog, _ ->
                    listener.onItemInserted(currentPosition(), recentVO)
                    dialog.dismiss()
                }, false)
                .setNegativeButton(R.string.cancel).build().show()
    }

    /** The row's position in the adapter now, read when a menu choice is made. */
    private fun currentPosition(): Int = adapterPosition

    /**
     * Confirming calls onItemUpdated with the row's position at confirm time and this row's
     * record.
     */
    private fun showUpdateContactDialog(recentVO: RecentVO, listener: EditableItemListener<RecentVO>) {
        CommonDialogBuilder(activity).setContent(R.string.update_contact_tip)
                .setPositiveButton(R.string.update_contact, DialogInterface.OnClickListener { dialog, _ ->
                    listener.onItemUpdated(currentPosition(), recentVO)
                    dialog.dismiss()
                }, true)
                .setNegativeButton(R.string.cancel).build().show()
    }

    companion object RecentCallViewHolderFactory {
        /* This companion under the names callers reach it by. */
        @get:JvmName("factoryAlias")
        val factory: RecentCallViewHolderFactory get() = this

        /**
         * Inflates the item binding with the activity's layout inflater and builds a holder around
         * it. The tap and add listeners are fixed for the holder's lifetime, while the
         * EditableItemListener comes with each bind.
         */
        fun create(activity: BaseActivity, listener: RecentContactAdapter.OnPhoneSelectListener, onAddClickListener: RecentContactAdapter.OnAddClickListener): RecentCallViewHolder {
            val binding = RecentCallItemBinding.inflate(activity.layoutInflater)
            return RecentCallViewHolder(activity, binding, listener, onAddClickListener)
        }
    }
}
