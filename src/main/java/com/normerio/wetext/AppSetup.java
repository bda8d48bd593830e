package com.normerio.wetext;

import com.normerio.wetext.data.AccountInfo;

/** Start-up of the legacy program once an account is known: load it and start chat and calls. */
public final class AppSetup {

    private AppSetup() {
    }

    /** Loads the account into ServerConfig and stores its SIP account for the SIP service. */
    public static void init() {
        AccountInfo.load();
        if (MyApplication.ServerConfig.sipServer != null && !MyApplication.ServerConfig.sipServer.isEmpty()
                && MyApplication.ServerConfig.sipUser != null) {
            MyApplication.app.registerSipAccount();
        }
    }

    /** Applies changed settings: the same as init. */
    public static void setup() {
        init();
    }
}
