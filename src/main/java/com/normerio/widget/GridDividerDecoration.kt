/*
 * Paints filled divider bands in the gaps of a RecyclerView that uses a two-column
 * GridLayoutManager. getItemOffsets reserves the gaps around every item. onDraw paints into them
 * before the items are drawn, using a paint coloured from a resource. With any other layout
 * manager or span count, the gaps are still reserved but nothing is painted.
 */
package com.normerio.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.normerio.R
import com.normerio.utils.ResUtils

class GridDividerDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ResUtils.getColorById(R.color.colorResLowerG0)
        style = Paint.Style.FILL
    }

    private fun drawDividers(canvas: Canvas, parent: RecyclerView) {
        val childCount = parent.childCount
        for (index in 0 until childCount) {
            val child = parent.getChildAt(index)
            val params = child.layoutParams as RecyclerView.LayoutParams
            val left = child.left
            val right = child.right
            // The band under the item runs from its bottom margin edge down by space and is
            // exactly as wide as the child.
            val top = child.bottom + params.bottomMargin
            val bottom = top + space
            canvas.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), paint)
            // Items in the first column also get a divider on their left side
            if (parent.getChildAdapterPosition(child) % 2 == 0) {
                // Runs from the parent's left edge to the child's left edge, and extends down by
                // space to meet the band below.
                canvas.drawRect(0f, child.top.toFloat(), left.toFloat(), (child.bottom + space).toFloat(), paint)
            }
            val t = child.top
            val b = child.bottom + space
            // The right band starts past the right margin and is space wide, covering this item's
            // right half-offset plus the neighbour's left half-offset; for example, space 10 gives
            // 5 + 5.
            val l = child.right + params.rightMargin
            val r = l + space
            canvas.drawRect(l.toFloat(), t.toFloat(), r.toFloat(), b.toFloat(), paint)
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = space
        // Each side gets half, so two neighbouring items together leave one full space gap.
        outRect.right = space / 2
        outRect.left = space / 2
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        canvas.save()
        if (parent.layoutManager is GridLayoutManager && (parent.layoutManager as GridLayoutManager).spanCount == 2) {
            drawDividers(canvas, parent)
        }
        canvas.restore()
    }
}
