package com.normerio.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow

/**
 * Guide tip: a bubble holding a content view, shown next to an anchor view with an arrow
 * pointing at it. Built with [Builder]; a tap on the bubble runs the tip-click listener (or, when
 * there is none, closes the tip), and closing it runs the dismiss listener.
 */
class TipPopup private constructor(private val builder: Builder) {

    /** Where the bubble stands relative to its anchor. */
    enum class TipPosition {
        TOP,
        BOTTOM,
        LEFT,
        RIGHT,
        LEFT_BOTTOM,
        RIGHT_BOTTOM
    }

    /** Outline of the bubble. */
    enum class TipShape {
        RECTANGLE,
        CIRCULAR
    }

    private val popupWindow: PopupWindow
    private val arrowAbove: Boolean = builder.position != TipPosition.TOP
    private val arrowView: ArrowView?

    init {
        val context = builder.context
        val density = context.resources.displayMetrics.density
        val bubble = LinearLayout(context)
        bubble.orientation = LinearLayout.VERTICAL

        (builder.content.parent as? ViewGroup)?.removeView(builder.content)
        val body = LinearLayout(context)
        body.background = GradientDrawable().apply {
            setColor(BUBBLE_COLOR)
            cornerRadius = if (builder.shape == TipShape.CIRCULAR) 100 * density else 6 * density
        }
        body.setPadding(builder.spacingX, builder.spacingY, builder.spacingX, builder.spacingY)
        body.addView(builder.content)

        arrowView = if (builder.showArrow) ArrowView(context, arrowAbove) else null
        val arrowParams = LinearLayout.LayoutParams((12 * density).toInt(), (7 * density).toInt())
        if (arrowView != null && arrowAbove) bubble.addView(arrowView, arrowParams)
        bubble.addView(body, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        if (arrowView != null && !arrowAbove) bubble.addView(arrowView, arrowParams)

        popupWindow = PopupWindow(
            bubble,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            builder.cancelable
        )
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.isOutsideTouchable = builder.cancelable && builder.outsideTouchable
        popupWindow.setOnDismissListener { builder.onDismiss?.invoke() }
        bubble.setOnClickListener {
            val onTipClick = builder.onTipClick
            if (onTipClick != null) onTipClick() else dismiss()
        }
    }

    val isShowing: Boolean
        get() = popupWindow.isShowing

    /** Shows the tip at its anchor; without an anchor attached to a window nothing is shown. */
    fun show() {
        val anchor = builder.anchor ?: return
        if (anchor.windowToken == null) {
            anchor.post { if (anchor.windowToken != null) showAt(anchor) }
            return
        }
        showAt(anchor)
    }

    private fun showAt(anchor: View) {
        if (popupWindow.isShowing) return
        val content = popupWindow.contentView
        content.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val width = content.measuredWidth
        val height = content.measuredHeight
        val location = IntArray(2)
        anchor.getLocationInWindow(location)
        val anchorCenterX = location[0] + anchor.width / 2
        var x = when (builder.position) {
            TipPosition.LEFT, TipPosition.LEFT_BOTTOM -> location[0] + anchor.width - width
            TipPosition.RIGHT, TipPosition.RIGHT_BOTTOM -> location[0]
            else -> anchorCenterX - width / 2
        }
        val y = when (builder.position) {
            TipPosition.TOP -> location[1] - height
            TipPosition.LEFT, TipPosition.RIGHT -> location[1] + (anchor.height - height) / 2
            else -> location[1] + anchor.height
        }
        val screenWidth = anchor.resources.displayMetrics.widthPixels
        x = (x + builder.offsetX).coerceIn(0, maxOf(0, screenWidth - width))
        arrowView?.let {
            val lp = it.layoutParams as LinearLayout.LayoutParams
            lp.leftMargin = (anchorCenterX - x - lp.width / 2 + builder.arrowOffset)
                .coerceIn(0, maxOf(0, width - lp.width))
            it.layoutParams = lp
        }
        val dy = if (builder.position == TipPosition.TOP) -builder.offsetY else builder.offsetY
        popupWindow.showAtLocation(anchor.rootView, Gravity.NO_GRAVITY, x, y + dy)
    }

    fun dismiss() {
        if (popupWindow.isShowing) popupWindow.dismiss()
    }

    /** Builder of a tip for [content] shown at [anchor]. */
    class Builder(val context: Context, val anchor: View?, val content: View) {
        internal var position = TipPosition.BOTTOM
        internal var shape = TipShape.RECTANGLE
        internal var cancelable = true
        internal var outsideTouchable = true
        internal var showArrow = true
        internal var spacingX = 0
        internal var spacingY = 0
        internal var offsetX = 0
        internal var offsetY = 0
        internal var arrowOffset = 0
        internal var onTipClick: (() -> Unit)? = null
        internal var onDismiss: (() -> Unit)? = null

        fun setPosition(position: TipPosition): Builder {
            this.position = position
            return this
        }

        fun setShape(shape: TipShape): Builder {
            this.shape = shape
            return this
        }

        /** Whether a tap outside or the back key closes the tip. */
        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        /** Whether a tap outside the tip closes it. */
        fun setOutsideTouchable(outsideTouchable: Boolean): Builder {
            this.outsideTouchable = outsideTouchable
            return this
        }

        fun setShowArrow(showArrow: Boolean): Builder {
            this.showArrow = showArrow
            return this
        }

        /** Padding in pixels between the bubble's edge and its content. */
        fun setSpacing(horizontal: Int, vertical: Int): Builder {
            spacingX = horizontal
            spacingY = vertical
            return this
        }

        /** Shift in pixels of the bubble away from its anchor. */
        fun setOffset(x: Int, y: Int): Builder {
            offsetX = x
            offsetY = y
            return this
        }

        /** Shift in pixels of the arrow from the anchor's centre. */
        fun setArrowOffset(offset: Int): Builder {
            arrowOffset = offset
            return this
        }

        fun setOnTipClickListener(listener: () -> Unit): Builder {
            onTipClick = listener
            return this
        }

        fun setOnDismissListener(listener: () -> Unit): Builder {
            onDismiss = listener
            return this
        }

        fun build(): TipPopup = TipPopup(this)
    }

    private class ArrowView(context: Context, private val pointingUp: Boolean) : View(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = BUBBLE_COLOR }
        private val path = Path()

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            path.reset()
            val w = width.toFloat()
            val h = height.toFloat()
            if (pointingUp) {
                path.moveTo(w / 2, 0f)
                path.lineTo(w, h)
                path.lineTo(0f, h)
            } else {
                path.moveTo(0f, 0f)
                path.lineTo(w, 0f)
                path.lineTo(w / 2, h)
            }
            path.close()
            canvas.drawPath(path, paint)
        }
    }

    companion object {
        private const val BUBBLE_COLOR = 0xE6222222.toInt()
    }
}
