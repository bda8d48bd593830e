package com.normerio.utils

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import com.normerio.widget.TipPopup

/** The one-time tips shown beside a view: their text view and the popup builder around it. */
object TipUtils {

    /** White text on the tip's background, at most maxLines lines, ending with "…" when longer. */
    fun createTipView(context: Context?, text: String, maxLines: Int): View {
        val view = com.coorchice.library.SuperTextView(context)
        view.text = text
        view.maxLines = maxLines
        view.ellipsize = TextUtils.TruncateAt.END
        view.gravity = Gravity.CENTER_VERTICAL
        view.setTextColor(ResUtils.getColorById(android.R.color.white))
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        val padding = ResUtils.dpToPx(10f).toInt()
        view.setPadding(padding, padding, padding, padding)
        return view
    }

    /** A builder for a tip of content pointing at anchor. */
    fun newBuilder(context: Context?, anchor: View?, content: View): TipPopup.Builder =
        TipPopup.Builder(context!!, anchor, content)

    fun createTipBuilder(context: Context?, anchor: View?, content: View): TipPopup.Builder =
        newBuilder(context, anchor, content)

    fun buildTipPopup(context: Context?, anchor: View?, content: View): TipPopup.Builder =
        newBuilder(context, anchor, content)
}
