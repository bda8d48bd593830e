package com.normerio.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.normerio.R

/**
 * Links in messages are not opened from the chat: a tap copies the link so the user can check it
 * and open it where they choose.
 */
object GoogleSafetyManager {

    fun copyUrl(context: Context, url: String) {
        if (StringUtils.isBlankOrNull(url)) return
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("url", url))
        AppUtils.showShortToastById(R.string.copied)
    }
}
