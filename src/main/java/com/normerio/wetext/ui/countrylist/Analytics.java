package com.normerio.wetext.ui.countrylist;

import logging.Logger;

/** Records what the user did in the country lists (to the log). */
public final class Analytics {

    private Analytics() {
    }

    public static void log(String event) {
        Logger.i("Analytics", event);
    }

    public static void track(String event) {
        log(event);
    }
}
