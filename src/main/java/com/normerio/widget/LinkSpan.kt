/*
 * Clickable text span drawn in a given color with an underline. Tapping it starts a chooser built
 * around AppUtils.helper.getChooserIntent(), titled with a string resource.
 */
package com.normerio.widget

import android.content.Context
import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.normerio.R
import com.normerio.utils.AppUtils
import com.normerio.utils.ResUtils

class LinkSpan(
    private val context: Context,
    private val url: String,
    private val color: Int
) : ClickableSpan() {
    override fun onClick(widget: View) {
        val intent: Intent = AppUtils.helper.getChooserIntent()
        context.startActivity(
            Intent.createChooser(
                intent,
                ResUtils.helper.getStringById(R.string.C3)
            )
        )
    }

    /**
     * Super applies the default link style first, then the fixed color and underline replace it.
     */
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = color
        ds.isUnderlineText = true
    }

}
