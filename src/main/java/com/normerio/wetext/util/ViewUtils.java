package com.normerio.wetext.util;

import android.graphics.drawable.Drawable;
import android.view.View;

/** View helpers of the legacy program. */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void setViewBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
