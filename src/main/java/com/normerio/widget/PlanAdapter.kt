/*
 * RecyclerView item decoration that draws group headers and a sticky header for a grouped list.
 * getItemOffsets reserves headerHeight above items that the GroupTitleProvider gives a title, and
 * one pixel above the rest. onDraw fills that space with a gradient header and its title, or with
 * a thin divider line. onDrawOver paints the first visible item's sticky title on top and pushes
 * it upward as the item scrolls away. One paint and one gradient are shared by both draw passes,
 * so each pass sets color and shader before it draws.
 */
package com.normerio.widget

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.normerio.R
import com.normerio.utils.ResUtils
import com.normerio.utils.ScreenUtils
import com.normerio.utils.StringUtils

/**
 * callback supplies titles per adapter position. Its answers must match between getItemOffsets and
 * onDraw, or headers are painted into space that was never reserved.
 */
class PlanAdapter(private var callback: GroupTitleProvider) :
    RecyclerView.ItemDecoration() {

    // 分组标题的高度
    private val headerHeight: Int = ResUtils.helper.getDimenPixels(R.dimen.dimenResUpperN)

    // text 的size 和颜色
    private val textSize: Int = ResUtils.helper.getDimenPixels(R.dimen.dimenResLowerG)
    private val headerColor: Int = ResUtils.helper.getColorById(R.color.colorResLowerC)
    private val textColor: Int = ResUtils.helper.getColorById(R.color.colorResLowerN)

    // 分隔列表的横线的颜色
    private val lineColor: Int = ResUtils.helper.getColorById(R.color.colorResLowerE)
    private val textStartX: Int = ResUtils.helper.getDimenPixels(R.dimen.dimenResUpperF)

    /**
     * Built lazily when the first header is drawn, using the parent's measured width at that
     * moment, then reused by both draw passes.
     */
    private var gradient: LinearGradient? = null

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textBounds = Rect()

    init {
        paint.textSize = textSize.toFloat()
        // One-pixel stroke used for the divider lines.
        paint.strokeWidth = 1f
    }

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val pos: Int = parent.getChildAdapterPosition(view)
        // Views without an adapter position, such as ones being removed, get no extra offset.
        if (pos == RecyclerView.NO_POSITION) {
            return
        }
        if (callback.getTitle(pos) != null) {
            outRect.top = headerHeight
        } else {
            // 区分列表item的边框
            outRect.top = 1
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)
        val childCount = parent.getChildCount()
        for (i in 0..childCount - 1) {
            val view = parent.getChildAt(i) ?: continue
            val pos: Int = parent.getChildAdapterPosition(view)
            if (pos == RecyclerView.NO_POSITION) continue

            //绘制分组 tag
            val title: String? = callback.getTitle(pos)
            if (title == null) {
                paint.color = lineColor
                // The line sits in the one-pixel gap above the item and starts at textStartX, so
                // it is indented like the title text.
                canvas.drawLine(
                    textStartX.toFloat(),
                    view.top - 0.5f,
                    view.right.toFloat(),
                    view.top - 0.5f,
                    paint
                )
                continue
            }
            paint.color = headerColor

            if (gradient == null) {
                gradient = LinearGradient(
                    0f,
                    0f,
                    parent.measuredWidth.toFloat(),
                    0f,
                    Color.parseColor("#DBDBDB"),
                    Color.parseColor(ResUtils.helper.getStringById(R.color.colorResLowerK0)),
                    Shader.TileMode.CLAMP
                )

            }
            // The shader overrides the solid color while the header background is drawn.
            paint.shader = gradient

            // Fills the headerHeight gap that getItemOffsets reserved above this view.
            canvas.drawRect(
                Rect(
                    view.left,
                    view.top - headerHeight, view.right,
                    view.top
                ), paint
            )
            // Cleared so the title is drawn in plain textColor rather than with the gradient.
            paint.shader = null
            ScreenUtils.helper.getTextBounds(title, paint, textBounds)
            paint.color = textColor
            // The baseline centers the text in the header. With headerHeight 40, bounds height 20
            // and bounds bottom 4, it is view.top - 20 + 10 - 4 = view.top - 14, using integer
            // division.
            canvas.drawText(
                title,
                textStartX.toFloat(),
                (view.top - headerHeight / 2 + textBounds.height() / 2 - textBounds.bottom).toFloat(),
                paint
            )
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)
        if (parent.getChildCount() == 0) return
        // Only the first attached child decides which sticky title is shown.
        val view: View = parent.getChildAt(0) ?: return
        val pos: Int = parent.getChildAdapterPosition(view)
        if (pos == RecyclerView.NO_POSITION) {
            return
        }
        paint.color = headerColor
        //悬空标题
        val stickyTitle: String? = callback.getStickyTitle(pos)
        // A blank or null sticky title draws nothing.
        if (!StringUtils.helper.isBlankOrNull(stickyTitle)) {
            var bottom = 0
            // The header moves up with the item when the first visible item is not a group start
            // and its bottom is above headerHeight. With headerHeight 40 and view.bottom 25,
            // bottom becomes -15, so the header spans -15 to 25.
            if (parent.getChildCount() > 1 && !callback.isGroupStart(pos)) {
                if (view.bottom < headerHeight) {
                    bottom = view.bottom - headerHeight
                }
            }
            if (gradient == null) {
                gradient = LinearGradient(
                    0f,
                    0f,
                    parent.measuredWidth.toFloat(),
                    0f,
                    Color.parseColor("#DBDBDB"),
                    Color.parseColor(ResUtils.helper.getStringById(R.color.colorResLowerK0)),
                    Shader.TileMode.CLAMP
                )

            }
            paint.shader = gradient
            // Drawn in onDrawOver, so it covers both the items and the headers drawn in onDraw.
            canvas.drawRect(Rect(view.left, bottom, view.right, bottom + headerHeight), paint)
            paint.shader = null
            ScreenUtils.helper.getTextBounds(stickyTitle, paint, textBounds)
            paint.color = textColor
            canvas.drawText(
                stickyTitle, textStartX.toFloat(),
                (bottom + headerHeight / 2 + textBounds.height() / 2 - textBounds.bottom).toFloat(),
                paint
            )
        }
    }

    /**
     * Supplies titles per adapter position; a null from getTitle means the item gets a divider
     * line instead of a header.
     */
    interface GroupTitleProvider {
        fun getTitle(position: Int): String?
        fun getStickyTitle(
            position: Int
        ): String?

        fun isGroupStart(position: Int): Boolean
    }
}
