/*
 * Sets equal spacing around items in grid and staggered-grid lists. The left and right offsets are
 * split by column, the top always gets space, and the bottom gets space only for items in the last
 * row. The number of items in that last row is cached, recomputed at position 0 or whenever the
 * item count changes, and a posted decoration invalidation lets items that were laid out earlier
 * pick it up.
 */
package com.normerio.widget

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class SpaceItemDecoration(private val space: Int, private val spanCount: Int) : RecyclerView.ItemDecoration() {
    /**
     * Integer share of the gap per column. For example, a space of 12 with 3 spans gives 4. A
     * spanCount of 0 throws at construction. Inside getItemOffsets a local spanSize shadows this
     * field, so the field is read as this.spanSize.
     */
    private val spanSize = space / spanCount
    /**
     * The number of items in the final row, used for the bottom offset.
     */
    private var lastRowSpanCount = 0
    /**
     * The item count that lastRowSpanCount was computed for. -1 forces the first computation.
     */
    private var cachedSpanCount = -1

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutParams = view.layoutParams as RecyclerView.LayoutParams
        val itemCount = state.itemCount
        val position = layoutParams.viewLayoutPosition
        var spanSize = 1
        var columnIndex = 0
        if (layoutParams is GridLayoutManager.LayoutParams) {
            spanSize = layoutParams.spanSize
            columnIndex = layoutParams.spanIndex
            // Recomputes when layout reaches position 0, or when the item count no longer matches
            // the cached one.
            if (position == 0 || cachedSpanCount != itemCount) {
                val spanCount = spanCount
                if (spanCount > 1) {
                    var count = 0
                    // Walks the last spanCount positions, restarting the count at each item whose
                    // span index is 0. For example, with 3 spans and 7 single-span items, indices
                    // 1, 2 and 0 leave a count of 1.
                    for (i in itemCount - spanCount until itemCount) {
                        if ((parent.layoutManager as GridLayoutManager).spanSizeLookup
                                        .getSpanIndex(i, this.spanCount) == 0) {
                            count = 1
                        } else {
                            count++
                        }
                    }
                    lastRowSpanCount = count
                    if (cachedSpanCount != itemCount) {
                        cachedSpanCount = itemCount
                        if (position != 0) {
                            // Items already laid out got offsets based on the old count. Posting
                            // runs the invalidation after the current layout pass. It is skipped
                            // when the trigger was position 0.
                            parent.post { parent.invalidateItemDecorations() }
                        }
                    }
                }
            }
        } else if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            // A full-span staggered item covers every column. Any other item counts as one span.
            spanSize = if (layoutParams.isFullSpan) {
                spanCount
            } else {
                1
            }
            columnIndex = layoutParams.spanIndex
        }
        // Out-of-range spans or columns return without touching outRect.
        if (spanSize < 1 || columnIndex < 0 || spanSize > spanCount) {
            return
        }
        // With space 12 and 3 columns, the left and right offsets are 12/4, 8/8 and 4/12 for
        // columns 0, 1 and 2, so neighbouring gaps add up to 12.
        outRect.left = space - (this.spanSize * columnIndex)
        outRect.right = this.spanSize + ((spanSize + columnIndex) - 1) * this.spanSize
        // In a single column only the final item gets bottom space. Otherwise every position
        // inside the cached last row gets it.
        if (spanCount == 1 && position == itemCount - 1) {
            outRect.bottom = space
        } else if (position >= itemCount - lastRowSpanCount && position < itemCount) {
            outRect.bottom = space
        }
        outRect.top = space
    }
}
