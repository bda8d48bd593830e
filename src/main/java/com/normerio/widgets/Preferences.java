package com.normerio.widgets;

/** The legacy SIP settings: which account calls go out on and the columns listing accounts reads. */
public final class Preferences {
    public static final String[] ACCOUNT_PROJECTION = {"id", "active", "display_name", "acc_id", "reg_uri",
            "realm", "username", "data", "scheme", "datatype", "transport", "proxy", "contact", "auth_method", "uuid"};
    private static final Preferences INSTANCE = new Preferences();

    /** The SIP account calls use (the first one stored). */
    public Long accountId = 1L;

    private Preferences() {
    }

    public static Preferences getInstance() {
        return INSTANCE;
    }
}
