/*
 * Lays RecyclerView items out in a single row, from left to right, at the top. A first pass
 * measures items and keeps running width totals until the total passes the RecyclerView's width.
 * When that happens, a second pass places items and turns one of them into a "..." item: either
 * the overflowing item or an earlier one that leaves too little room. Placement stops at that
 * item, so later positions get no view. When nothing overflows, every item is placed.
 */
package com.normerio.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.normerio.R;
import com.normerio.utils.ResUtils;

public class EllipsisLayoutManager extends RecyclerView.LayoutManager {
    private Context context;
    /**
     * Per-pass state, reset at the start of each layout pass that has items.
     */
    private int availableWidth = 0;
    private int accumulatedWidth = 0;
    private boolean overflowed = false;

    public EllipsisLayoutManager(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The views of the last pass go to the scrap first, so this pass places each item once.
        detachAndScrapAttachedViews(recycler);
        int itemCount = getItemCount();
        // With no items, the view is left empty after the scrapping above.
        if (itemCount == 0) return;

        availableWidth = getWidth();
        accumulatedWidth = 0;
        overflowed = false;

        // Holds running totals, not single widths: widths 100, 120 and 90 give 100, 220 and 310.
        // Entries past the overflow index stay 0.
        int[] itemWidths = new int[itemCount];
        int overflowIndex = -1;

        // Measure items until their summed width exceeds the available width
        for (int i = 0; i < itemCount; i++) {
            View view = recycler.getViewForPosition(i);
            measureChildWithMargins(view, 0, 0);
            int width = getDecoratedMeasuredWidth(view);
            LogUtils.d(width);
            accumulatedWidth += width;
            itemWidths[i] = accumulatedWidth;

            // With an available width of 300, the example overflows at index 2 because 310 > 300.
            // A total exactly equal to the width still fits.
            if (accumulatedWidth > availableWidth) {
                overflowed = true;
                overflowIndex = i;
                break;
            }
        }
        LogUtils.d(itemCount, com.blankj.utilcode.util.ScreenUtils.getAppScreenWidth(), availableWidth, accumulatedWidth, overflowIndex);
        int currentLeft = 0;
        // The second pass places items from x 0 onward, each one right after the previous.
        for (int i = 0; i < itemCount; i++) {
            View view = recycler.getViewForPosition(i);

            // The last item that fits (or the overflowing one) is shown as "..."
            if (overflowed && i == overflowIndex) {
                TextView ellipsisTextView = view.findViewById(R.id.item_text);
                ellipsisTextView.setText("...");
                view.findViewById(R.id.item_text).setBackground(null);
            } else if (overflowed && availableWidth - itemWidths[i] < ResUtils.helper.getDimension(R.dimen.ellipsis_reserved_width)) {
                TextView ellipsisTextView = view.findViewById(R.id.item_text);
                ellipsisTextView.setText("...");
                view.findViewById(R.id.item_text).setBackground(null);
            }

            addView(view);
            // Measured again after any text change, so a "..." item takes its shorter width.
            measureChildWithMargins(view, 0, 0);
            int left = currentLeft;
            int right = left + getDecoratedMeasuredWidth(view);
            int top = 0;
            int bottom = top + getDecoratedMeasuredHeight(view);
            layoutDecoratedWithMargins(view, left, top, right, bottom);
            currentLeft += getDecoratedMeasuredWidth(view);
            // The same test as above: the row ends at the item just turned into "...".
            if (overflowed && i == overflowIndex || overflowed && availableWidth - itemWidths[i] < ResUtils.helper.getDimension(R.dimen.ellipsis_reserved_width)) {


                break;
            }
        }
    }
}
