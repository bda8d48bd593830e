package com.normerio.widget.customDialogBuilder

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.normerio.R
import com.normerio.widget.MenuItemData

/**
 * Builder of the long-press popup menu. The anchor is given as six window coordinates: left, top,
 * right, bottom of the pressed view, then the touch point x and y. The menu opens at the touch
 * point, kept inside the pressed view's bounds and on screen. A tap on an item runs its listener
 * and closes the menu; a selected item is drawn in the theme colour.
 */
class PopupMenuBuilder(private val context: Context) {

    private val bounds = IntArray(6)
    private val items = ArrayList<MenuItemData>()
    private var outsideTouchable = true

    fun setAnchorBounds(bounds: IntArray): PopupMenuBuilder {
        for (i in 0 until minOf(6, bounds.size)) this.bounds[i] = bounds[i]
        return this
    }

    fun setBounds(bounds: IntArray): PopupMenuBuilder = setAnchorBounds(bounds)

    fun bind(bounds: IntArray): PopupMenuBuilder = setAnchorBounds(bounds)

    fun setLocation(bounds: IntArray): PopupMenuBuilder = setAnchorBounds(bounds)

    fun setAnchorLocation(bounds: IntArray): PopupMenuBuilder = setAnchorBounds(bounds)

    fun setLocation(left: Int, top: Int, right: Int, bottom: Int, touchX: Int, touchY: Int): PopupMenuBuilder =
        setAnchorBounds(intArrayOf(left, top, right, bottom, touchX, touchY))

    fun setAnchor(left: Int, top: Int, right: Int, bottom: Int, touchX: Int, touchY: Int): PopupMenuBuilder =
        setAnchorBounds(intArrayOf(left, top, right, bottom, touchX, touchY))

    /** Whether a tap outside the menu closes it. */
    fun setOutsideTouchable(outsideTouchable: Boolean): PopupMenuBuilder {
        this.outsideTouchable = outsideTouchable
        return this
    }

    fun addItem(item: MenuItemData): PopupMenuBuilder {
        items.add(item)
        return this
    }

    fun create(): MenuPopup = build()

    fun build(): MenuPopup {
        val inflater = LayoutInflater.from(context)
        val container = inflater.inflate(R.layout.popup_menu, null) as LinearLayout
        val popup = MenuPopup(container, bounds.copyOf())
        popup.isOutsideTouchable = outsideTouchable
        for (item in items) {
            val itemView: View = item.view ?: (inflater.inflate(R.layout.popup_menu_item, container, false) as TextView).apply {
                text = item.text
                if (item.textColor != 0) {
                    setTextColor(item.textColor)
                } else if (item.isSelected) {
                    setTextColor(ContextCompat.getColor(context, R.color.main_color))
                }
                if (item.backgroundColor != 0) setBackgroundColor(item.backgroundColor)
            }
            (itemView.parent as? ViewGroup)?.removeView(itemView)
            itemView.setOnClickListener { v ->
                popup.dismiss()
                item.listener.onClick(v)
            }
            container.addView(itemView)
        }
        return popup
    }

    /** The built menu; [show] opens it over the window of the builder's activity. */
    inner class MenuPopup(content: View, private val anchor: IntArray) :
        PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {

        init {
            setBackgroundDrawable(ColorDrawable(0))
        }

        fun show() {
            val activity = context as? Activity ?: return
            if (activity.isFinishing) return
            val parent = activity.window.decorView
            contentView.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            val width = contentView.measuredWidth
            val height = contentView.measuredHeight
            val screenWidth = context.resources.displayMetrics.widthPixels
            val screenHeight = context.resources.displayMetrics.heightPixels
            var x = anchor[4].coerceIn(anchor[0], maxOf(anchor[0], anchor[2]))
            var y = anchor[5].coerceIn(anchor[1], maxOf(anchor[1], anchor[3]))
            if (x + width > screenWidth) x = maxOf(0, screenWidth - width)
            if (y + height > screenHeight) y = maxOf(0, y - height)
            showAtLocation(parent, Gravity.NO_GRAVITY, x, y)
        }
    }
}
