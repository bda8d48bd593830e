package com.normerio.widget

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.normerio.R

/**
 * Bottom list of texts to choose one from; the selected one is drawn in the theme colour. A tap
 * reports the index to the listener and closes the list.
 */
class ListDialog(
    private val context: Context,
    private val items: List<String>,
    private val listener: ItemClickListener<Int>
) {
    private var selectedIndex = -1

    fun setSelectedIndex(index: Int): ListDialog {
        selectedIndex = index
        return this
    }

    fun show(): BottomDialog {
        val dialog = BottomDialog(context, R.style.DialogTheme)
        val inflater = LayoutInflater.from(context)
        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        list.setBackgroundColor(0xFFFFFFFF.toInt())
        items.forEachIndexed { index, text ->
            val row = inflater.inflate(R.layout.popup_menu_item, list, false) as TextView
            row.text = text
            row.gravity = Gravity.CENTER
            if (index == selectedIndex) {
                row.setTextColor(ContextCompat.getColor(context, R.color.main_color))
            }
            row.setOnClickListener {
                dialog.dismiss()
                listener.onItemSelected(index)
            }
            list.addView(row)
        }
        val scroll = ScrollView(context)
        scroll.addView(list)
        dialog.setContentView(scroll, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        dialog.setCanceledOnTouchOutside(true)
        dialog.showAtBottom()
        return dialog
    }
}
