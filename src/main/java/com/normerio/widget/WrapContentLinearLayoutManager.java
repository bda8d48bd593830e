/*
 * A LinearLayoutManager that catches any Exception thrown during layout instead of letting it
 * propagate. It can also block vertical scrolling through a flag.
 */
package com.normerio.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    /**
     * While this is true, canScrollVertically reports false.
     */
    private Boolean scrollDisabled = false;

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Any Exception from the superclass layout is printed and swallowed, so it does not reach
        // the RecyclerView. Errors still propagate.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean canScrollVertically() {
        // Both conditions must hold, so a horizontal manager stays unable to scroll vertically
        // regardless of the flag.
        return !scrollDisabled && super.canScrollVertically();
    }

}
