// Stand-in for the Tapjoy SDK (com.tapjoy, not served by any registry): it never connects and no
// placement ever has content.
// connect reports onConnectFailure; isConnected stays false.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public final class Tapjoy {
    private Tapjoy() {
    }

    public static boolean connect(Context context, String sdkKey, Hashtable<String, ?> connectFlags, TJConnectListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onConnectFailure);
        }
        return false;
    }

    public static boolean isConnected() {
        return false;
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }

    public static void setActivity(Activity activity) {
    }

    public static void setUserID(String userId, TJSetUserIDListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onSetUserIDFailure("Tapjoy is not connected"));
        }
    }
}
