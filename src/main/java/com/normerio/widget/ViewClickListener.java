package com.normerio.widget;

import android.view.View;

/**
 * Single-method callback that receives the view that was clicked.
 */
public interface ViewClickListener {
    void onClick(View view);
}
