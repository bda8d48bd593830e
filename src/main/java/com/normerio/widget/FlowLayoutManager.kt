/*
 * Lays out RecyclerView items left to right and wraps to a new row whenever the next item would
 * pass the available width. onLayoutChildren measures every item and records its frame in
 * allItemFrames. addRow centres each closed row's items vertically within the row's tallest
 * height. attachVisibleRows then adds and places only the rows that overlap the padded view area
 * and recycles the rest. Frames are absolute within the view, with no scroll offset, and
 * everything is rebuilt on each layout pass.
 */
package com.normerio.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 *  流式布局
 *
 */
open class FlowLayoutManager : RecyclerView.LayoutManager() {

    private var paddingLeft = 0
    private var paddingTop = 0
    private var paddingRight = 0
    /**
     * Width the items may fill per row: the view width minus horizontal padding.
     */
    private var availableWidth = 0
    /**
     * Sum of row heights from the latest pass, excluding paddingTop.
     */
    private var totalHeight = 0
    private var lastTotalHeight = 0
    private val rows: MutableList<RowInfo> = ArrayList()

    //保存全部的 Item 的上下左右的偏移信息
    private lateinit var allItemFrames: Array<Rect?>


    /**
     * 生成RecyclerView 的 LayoutParams
     */
    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.WRAP_CONTENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State?) {
        if (getItemCount() == 0) { //如果没有item直接返回
            detachAndScrapAttachedViews(recycler)
            return
        }
        // A null state makes the !! here throw, and the one before attachVisibleRows as well.
        if (getChildCount() == 0 && state!!.isPreLayout()) {
            return
        }
        //分离所有的 View到 Scrap中
        detachAndScrapAttachedViews(recycler)

        //记录ItemView init时布局参数
        if (getChildCount() == 0) {
            //第一次加载时的初始化参数
            this.paddingLeft = getPaddingLeft()
            // Every child was detached just above, so this branch runs on each pass and picks up
            // any new padding or width.
            this.paddingRight = getPaddingRight()
            this.paddingTop = getPaddingTop()
            this.availableWidth = getWidth() - paddingLeft - paddingRight
        }
        //===============准备布局===============
        var offsetX = 0
        var offsetY = paddingTop
        this.totalHeight = 0
        //===============准备布局===============
        var rowInfo = RowInfo()
        this.rows.clear()
        // Frames are rebuilt on every pass, sized to the current item count and indexed by adapter
        // position.
        this.allItemFrames = arrayOfNulls<Rect>(getItemCount())
        removeAllViews()

        var maxHeight = 0
        for (i in 0 until getItemCount()) {
            val view = recycler.getViewForPosition(i)
            measureChildWithMargins(view, 0, 0)
            val width: Int = getDecoratedMeasuredWidth(view)
            val height: Int = getDecoratedMeasuredHeight(view)
            // An item joins the current row when its right edge stays within availableWidth, exact
            // fits included. With availableWidth 300 and widths 120, 120 and 100, the third item
            // would end at 340, so it opens row two.
            if (width + offsetX <= availableWidth) {
                //当前行
                val frame = Rect(paddingLeft + offsetX, offsetY, paddingLeft + offsetX + width, offsetY + height)
                this.allItemFrames[i] = frame
                offsetX += width
                //计算当前行的最大高度
                maxHeight = maxHeight.coerceAtLeast(height)
                val item = ItemInfo(height, view, frame)
                rowInfo.addItem(item)
                // Items start at the row's top; vertical centring waits for addRow, when the row's
                // height is final.
                rowInfo.setTop(offsetY.toFloat())
                //每一行的高度
                rowInfo.setHeight(maxHeight.toFloat())
            } else {
                //新建一行，需要换行了,则累加Y轴偏移，换行
                addRow(rowInfo)
                // The finished row is closed first, and the new row starts below it by the closed
                // row's tallest height. If the first item alone is wider than availableWidth, this
                // branch closes an empty row, which is still added with top and height 0.
                rowInfo = RowInfo()
                offsetX = 0
                offsetY += maxHeight
                this.totalHeight += maxHeight
                val frame = Rect(paddingLeft + offsetX, offsetY, paddingLeft + offsetX + width, offsetY + height)
                this.allItemFrames[i] = frame
                offsetX += width

                //计算当前行的最大高度,注意新起一行后row的高度是当前元素所在的高度
                maxHeight = height
                // A new row's height starts from this item alone, not the previous row's maximum.
                val item = ItemInfo(height, view, frame)
                rowInfo.addItem(item)
                rowInfo.setTop(offsetY.toFloat())
                rowInfo.setHeight(maxHeight.toFloat())
            }
            // The last item closes its row even when it is not full. With heights 40 and 60 in row
            // one and 50 in row two, totalHeight ends at 110.
            if (i == getItemCount() - 1) {
                //虽然没有填满最后一行，但是也要创建一个新行了
                addRow(rowInfo)
                //累加总高度
                this.totalHeight += maxHeight
            }
        }
        //回收屏幕之外的ItemView, 布局屏幕内的ItemView
        this.attachVisibleRows(recycler, state!!)
        this.lastTotalHeight = totalHeight
    }

    /**
     * 记录一行，并调整行内 item 的垂直位置
     */
    private fun addRow(rowInfo: RowInfo) {
        // Each frame is shifted down to rowTop + (rowHeight - itemHeight) / 2: in a row 60 high, a
        // 40 px item moves down 10 px and a 60 px item stays. The Rect is the same object ItemInfo
        // holds, so the edit reaches both.
        for (i in rowInfo.getItems().indices) {
            val item = rowInfo.getItems()[i]
            val view = item.getView()
            val position: Int = getPosition(view)
            var frame = allItemFrames[position]
            // A missing frame is replaced by an empty Rect, stored back by position.
            if (frame == null) {
                frame = Rect()
                allItemFrames[position] = frame
            }
            if (frame.top.toFloat() < rowInfo.getTop() + (rowInfo.getHeight() - item.getHeight()) / 2f) {
                //说明该item在每行居中显示的时候需要调整Y坐标
                frame[frame.left, (rowInfo.getTop() + (rowInfo.getHeight() - item.getHeight()) / 2f).toInt(), frame.right] =
                    (rowInfo.getTop() + (rowInfo.getHeight() - item.getHeight()) / 2f + getDecoratedMeasuredHeight(
                        view
                    )).toInt()
                item.setFrame(frame)
            }
        }
        this.rows.add(rowInfo)
    }

    /**
     * 回收当前屏幕之外的ItemView
     */
    private fun attachVisibleRows(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // Pre-layout passes attach nothing.
        if (state.isPreLayout()) return

        val displayFrame = Rect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom())
        for (rowIndex in rows.indices) {
            val rowInfo = rows[rowIndex]
            // A row is hidden when it lies wholly above or below the padded area; touching its
            // edge counts as outside.
            if (displayFrame.bottom <= rowInfo.getTop() || displayFrame.top >= rowInfo.getTop() + rowInfo.getHeight()) {
                //不在显示的区域内,回收所有view
                for (item in rowInfo.getItems()) {
                    removeAndRecycleView(item.getView(), recycler)
                }
            } else {
                //在显示的区域内,添加并布局这一行中的item
                for (item in rowInfo.getItems()) {
                    val view = item.getView()
                    // Each view is measured again, added, and then placed at its stored frame.
                    measureChildWithMargins(view, 0, 0)
                    addView(view)
                    val frame: Rect = item.getFrame()
                    layoutDecoratedWithMargins(
                        view,
                        frame.left, frame.top,
                        frame.right, frame.bottom
                    )
                }
            }
        }
    }

    /**
     * 存储行信息类
     */
    inner class RowInfo {
        /**
         * Row holder: top and height, which is the tallest item so far, plus its items in order.
         */
        private var top = 0f
        private var height = 0f
        private val items: MutableList<ItemInfo> = ArrayList()

        fun addItem(view: ItemInfo) {
            this.items.add(view)
        }

        fun getTop(): Float {
            return this.top
        }

        fun getHeight(): Float {
            return this.height
        }

        fun getItems(): List<ItemInfo> {
            return this.items
        }

        fun setTop(cuTop: Float) {
            this.top = cuTop
        }

        fun setHeight(maxHeight: Float) {
            this.height = maxHeight
        }
    }

    /**
     * 存储item信息类
     */
    inner class ItemInfo(private var height: Int, private var view: View, private var frame: Rect) {
        /**
         * Ties an item's decorated height, view and frame together for addRow and
         * attachVisibleRows.
         */
        fun getFrame(): Rect {
            return this.frame
        }

        fun getHeight(): Int {
            return this.height
        }

        fun getView(): View {
            return this.view
        }

        fun setFrame(rect: Rect) {
            this.frame = rect
        }
    }
}
