package com.normerio.wetext;

import android.content.Intent;

import com.normerio.wetext.model.ContactInfo2;
import com.normerio.wetext.service.ContacterSyncService;

import java.util.List;

/**
 * What the legacy program keeps for one run: the address book read last and whether a contact
 * sync is running; refresh() reloads the account after it changed on the backend.
 */
public final class AppSession {
    /** The address book as last read (ChatActivity), or null. */
    public static List<ContactInfo2> contactCache;
    /** True while ContacterSyncService runs. */
    public static volatile boolean contactsSyncing;

    private AppSession() {
    }

    /**
     * Signs in again so the account data (number, e-mail, balance) is the backend's; called on
     * the main thread, it does so in the background.
     */
    public static void refresh() {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            new Thread(() -> com.normerio.wetext.net.api.ApiClient.login(MyApplication.app), "AppSession.refresh").start();
        } else {
            com.normerio.wetext.net.api.ApiClient.login(MyApplication.app);
        }
    }

    /** Looks for app users in the address book again (ContacterSyncService). */
    public static void syncContacts() {
        MyApplication.app.startService(new Intent(MyApplication.app, ContacterSyncService.class));
    }

    public static void updateContacts() {
        syncContacts();
    }

    /** Forgets this run's data (logout). */
    public static void clear() {
        contactCache = null;
    }
}
