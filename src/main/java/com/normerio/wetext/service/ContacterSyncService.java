package com.normerio.wetext.service;

import android.app.IntentService;
import android.content.Intent;

import com.normerio.wetext.AppSession;
import com.normerio.wetext.data.ContactLoader;
import com.normerio.wetext.model.ContactInfo;
import com.normerio.wetext.model.ContactInfo2;
import com.normerio.wetext.net.api.ApiClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the app users in the address book: sends its phone numbers to the backend and stores the
 * matches (appcontact table), then tells the contacts pane (rightFragment_init).
 */
public class ContacterSyncService extends IntentService {

    public ContacterSyncService() {
        super("ContacterSyncService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (!ApiClient.isLoggedIn()) {
            return;
        }
        AppSession.contactsSyncing = true;
        try {
            Map<String, String> names = new LinkedHashMap<>();
            for (ContactInfo2 c : ContactLoader.getContacts("phone")) {
                if (c.getPhone() != null && !c.getPhone().isEmpty()) {
                    names.put(c.getPhone(), c.getName());
                }
            }
            if (names.isEmpty()) {
                return;
            }
            Map<String, String> users = ApiClient.matchContacts(new ArrayList<>(names.keySet()));
            List<ContactInfo> found = new ArrayList<>();
            for (Map.Entry<String, String> u : users.entrySet()) {
                found.add(new ContactInfo(names.get(u.getKey()), u.getKey(), u.getValue(),
                        com.normerio.wetext.MyApplication.ServerConfig.xmppDomain, u.getKey()));
            }
            ContactLoader.saveAppContacts(found);
            // The contacts pane shows them (the synContact broadcast asks for a sync: not sent here).
            org.simple.eventbus.EventBus.getDefault().post(new com.normerio.wetext.event.model.BalanceChangeEvent(),
                    "com.normerio.wetext.rightFragment_init");
        } finally {
            AppSession.contactsSyncing = false;
        }
    }
}
