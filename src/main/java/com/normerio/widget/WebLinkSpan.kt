package com.normerio.widget

import android.app.Activity
import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.normerio.ui.activity.WebViewActivity

class WebLinkSpan internal constructor(private val context: Context, private val url: String,
                                       private val color: Int) : ClickableSpan() {
    override fun onClick(widget: View) {
        var url = this.url
        if (!url.startsWith("http")) {
            url = "https://$url"
        }
        // context must be an Activity, because any other Context fails this cast.
        WebViewActivity.start(context as Activity, url, "", "")
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = color
        ds.isUnderlineText = true
    }
}
