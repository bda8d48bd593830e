// Stand-in for the Getui push SDK's com.igexin.sdk.PushManager (not served by any registry): keeps
// whether it was initialised and never registers with a push service.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private boolean initialized;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        initialized = context != null;
    }

    public void checkManifest(Context context) {
    }

    public boolean isInitialized() {
        return initialized;
    }
}
