package com.normerio.utils;

import android.app.Activity;
import android.view.WindowManager;

/** The in-call window: kept on, shown over the lock screen and turning the screen on. */
public final class ScreenSettings {

    private ScreenSettings() {
    }

    public static void apply(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }
}
