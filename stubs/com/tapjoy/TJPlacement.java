// Stand-in for the Tapjoy SDK (com.tapjoy, not served by any registry): it never connects and no
// placement ever has content.
// A placement: requestContent answers onRequestFailure (not connected); there is never content to show.
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;

public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public void requestContent() {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onRequestFailure(this, new TJError(-1, "Tapjoy is not connected")));
    }

    public boolean isContentReady() {
        return false;
    }

    public boolean isContentAvailable() {
        return false;
    }

    public void showContent() {
    }
}
