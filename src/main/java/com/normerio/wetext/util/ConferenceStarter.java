package com.normerio.wetext.util;

import android.content.Context;
import android.database.Cursor;

import com.normerio.api.Account;
import com.normerio.api.SipProfile;
import com.normerio.widgets.Preferences;
import com.normerio.wetext.MyApplication;

/**
 * Gets the legacy SIP service ready for conference calls: remembers the bound service, makes sure
 * the signed-in user's SIP account is stored, and gives the account and call address to use.
 */
public final class ConferenceStarter {
    private static Account service;

    private ConferenceStarter() {
    }

    /** The bound service is ready: store the SIP account when the login gave one. */
    public static void start(Account account, Context context) {
        if (account != null) {
            service = account;
        }
        if (MyApplication.ServerConfig.sipServer != null && !MyApplication.ServerConfig.sipServer.isEmpty()
                && MyApplication.ServerConfig.sipUser != null && getSipProfile() == null) {
            MyApplication.app.registerSipAccount();
        }
    }

    public static void prepare(Account account, Context context) {
        start(account, context);
    }

    public static void attach(Account account, Context context) {
        start(account, context);
    }

    /** The service bound last, or null. */
    public static Account getService() {
        return service;
    }

    /** The first active stored SIP account, or null. */
    public static SipProfile getSipProfile() {
        Cursor c = MyApplication.app.getContentResolver().query(SipProfile.ACCOUNT_URI, Preferences.ACCOUNT_PROJECTION,
                "active=?", new String[]{"1"}, null);
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? new SipProfile(c) : null;
        } finally {
            c.close();
        }
    }

    /** The address to call for the conference: the given URI, or the room on the SIP server. */
    public static String buildCallUri(String uri, String confNumber) {
        if (uri != null && uri.startsWith("sip:")) {
            return uri;
        }
        return CallIdUtil.buildCallId(confNumber, null);
    }
}
