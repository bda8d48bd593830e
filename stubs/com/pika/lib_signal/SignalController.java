// Stand-in for com.pika.lib_signal.SignalController (a native crash-signal catcher, not served by any
// registry): it installs no native handler; it only keeps the signals and the app's callback.
package com.pika.lib_signal;

import android.content.Context;

import signal.SignalController2;

public final class SignalController {
    private static int[] signals = new int[0];
    private static SignalController2 callback;

    private SignalController() {
    }

    public static void initSignal(int[] signalArray, Context context, SignalController2 signalCallback) {
        signals = signalArray == null ? new int[0] : signalArray.clone();
        callback = signalCallback;
    }

    public static int[] getSignals() {
        return signals.clone();
    }

    public static SignalController2 getCallback() {
        return callback;
    }
}
