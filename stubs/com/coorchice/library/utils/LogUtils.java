// Stand-in for SuperTextView's own logger, com.coorchice.library.utils.LogUtils (CoorChice SuperTextView,
// not served by any registry): writes to android.util.Log under the tag "SuperTextView".
package com.coorchice.library.utils;

import android.util.Log;

public final class LogUtils {
    private static final String TAG = "SuperTextView";

    private LogUtils() {
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
