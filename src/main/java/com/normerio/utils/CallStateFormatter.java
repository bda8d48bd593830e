package com.normerio.utils;

import android.content.Context;

import com.normerio.api.SipCallSession;

/** A call's state in words, for the log and the screen. */
public final class CallStateFormatter {
    private static final String[] STATES = {"idle", "calling", "incoming", "early", "connecting", "confirmed", "disconnected"};

    private CallStateFormatter() {
    }

    public static String format(SipCallSession call, Context context) {
        if (call == null) {
            return "";
        }
        int s = call.getCallState();
        return s >= 0 && s < STATES.length ? STATES[s] : String.valueOf(s);
    }
}
