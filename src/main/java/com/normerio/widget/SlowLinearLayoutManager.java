/*
 * A vertical-list layout manager whose smooth scroll moves at a fixed, slower speed per pixel than
 * LinearSmoothScroller's default.
 */
package com.normerio.widget;

import android.util.DisplayMetrics;

import androidx.recyclerview.widget.RecyclerView;

public class SlowLinearLayoutManager extends WrapContentLinearLayoutManager {

    protected SlowLinearLayoutManager(){
        super(null);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new androidx.recyclerview.widget.LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel: 500 / densityDpi, against 25 in LinearSmoothScroller's
                // default. At 160 dpi this is about 3.1 ms per pixel, so a 1000-pixel scroll takes
                // about 3.1 s.
                return 500f / displayMetrics.densityDpi;
            }

        };
        // The target position is set before startSmoothScroll hands the scroller over to run.
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

}
