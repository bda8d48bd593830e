/*
 * A clickable span that draws its text in the given colour with an underline. A tap opens the
 * address with AppUtils.openBrowser.
 */
package com.normerio.widget

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.normerio.utils.AppUtils

class ExternalLinkSpan internal constructor(private val context: Context, private val url: String,
                                            private val color: Int) : ClickableSpan() {
    override fun onClick(widget: View) {
        var url = this.url
        if (!url.startsWith("http") && !url.startsWith("https")) {
            url = "http://$url"
        }
        AppUtils.openBrowser(context, url)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = color
        ds.isUnderlineText = true
    }
}
