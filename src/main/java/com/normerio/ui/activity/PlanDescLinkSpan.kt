/*
 * Link span for plan descriptions: on tap it opens the URL mapped to its key in a web page and
 * draws the link in the app's accent color.
 */
package com.normerio.ui.activity

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.normerio.R
import com.normerio.utils.ResUtils

class PlanDescLinkSpan(val activity: ChoosePlanActivity, val urlDict: Map<String, String>, val url: String): ClickableSpan() {

    override fun onClick(widget: View) {
        // showPlanDescDialog builds this span only with keys taken from urlDict.keys.
        val target = urlDict[url]!!
        WebViewActivity.openPage(activity, target, "", ResUtils.helper.getStringById(R.string.qc))
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)

        ds.color = ResUtils.helper.getColorById(R.color.colorResLowerP)
    }
}
