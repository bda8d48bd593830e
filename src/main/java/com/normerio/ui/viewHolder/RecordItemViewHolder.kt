/*
 * Fills a card row summarising one RecordBriefVO and opens the record list for that item's room
 * when its action text is tapped. bind writes the time, a name-dependent title and subtitle, the
 * number with an optional dialling code, and a count line. It then wires the action click through
 * openRecordList.
 */
package com.normerio.ui.viewHolder

import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.normerio.R
import com.normerio.base.BaseActivity
import com.normerio.base.BaseViewHolder
import com.normerio.been.RecordBriefVO
import app.binding.TextCardBinding
import com.normerio.ui.activity.RecordListActivity
import com.normerio.ui.adapter.RippleAdjuster
import com.normerio.utils.AppUtils
import com.normerio.utils.StringUtils as FormatUtils
import com.normerio.utils.ResUtils
import common.CharUtils

class RecordItemViewHolder(activity: BaseActivity, itemView: TextCardBinding) :
    BaseViewHolder<TextCardBinding>(activity, itemView) {

    companion object {
        /* This companion under the names callers reach it by. */
        @get:JvmName("factoryAlias")
        val factory: Companion get() = this


        fun create(
            activity: BaseActivity
        ): RecordItemViewHolder {
            val binding = TextCardBinding.inflate(activity.layoutInflater)
            return RecordItemViewHolder(activity, binding)
        }

        private fun openRecordList(holder: RecordItemViewHolder, data: RecordBriefVO, view: View) {
            RecordListActivity.start(holder.activity, data.roomId)
        }
    }

    fun bind(data: RecordBriefVO) {
        LogUtils.i(data)
        val res = ResUtils.helper
        // Adjuster index 0 is checked first so the ripple is attached only on the first bind of
        // this holder.
        if (mItemView.actionText.getAdjuster(0) == null) mItemView.actionText.addAdjuster(RippleAdjuster(res.getColorById(R.color.colorResUpperV)))
        mItemView.valueText.text = data.time
        val format = FormatUtils.helper
        // With no name, the subtitle is hidden and the title falls back to the AppUtils avatar
        // drawable. With a name, a blank tag or one whose first character passes isValidXmlChar
        // also gets the avatar. Any other tag is shown as text over drawableResLowerN. The tag[0]
        // read only happens after the blank check has failed, so the tag is non-empty there.
        if (format.isBlankOrNull(data.name)) {
            mItemView.subtitleText.visibility = View.GONE
            mItemView.title.text = ""
            AppUtils.helper.setAvatarDrawable(mItemView.title)
        } else {
            mItemView.subtitleText.visibility = View.VISIBLE
            mItemView.subtitleText.text = data.name
            if (format.isBlankOrNull(data.tag) || format.isValidXmlChar(data.tag[0])) {
                mItemView.title.text = ""
                AppUtils.helper.setAvatarDrawable(mItemView.title)
            } else {
                mItemView.title.setDrawable(R.drawable.drawableResLowerN)
                mItemView.title.text = data.tag
            }
        }

        if (format.isBlankOrNull(data.telCode)) {
            mItemView.tagText.text = data.number
        } else {
            // For telCode 44 and number 2071234567 this shows (+44)2071234567.
            mItemView.tagText.text = "(+${data.telCode})${data.number}"
        }

        var msg = res.getStringById(R.string.r6)
        msg = msg.replace("{value}",data.count.toString())
        // The {value} placeholder receives the count. A count of 2 or more appends s unless
        // CharUtils says to skip the suffix, while a count of 0 or 1 leaves the text unchanged.
        if (data.count > 1 && !CharUtils.instance.skipPluralSuffix()) {
            msg += "s"
        }
        mItemView.titleText.text = msg
        mItemView.actionText.setOnClickListener { view -> openRecordList(this, data, view) }
    }

}
