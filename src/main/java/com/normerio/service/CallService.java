package com.normerio.service;

import android.content.Context;
import android.os.RemoteException;

import com.normerio.api.Account;
import com.normerio.api.SipCallSession;
import com.normerio.wetext.MyApplication;

/**
 * Conference bookkeeping of the legacy SIP service: which conference the device is in, and
 * leaving one (ending its calls).
 */
public class CallService {
    private static String activeConference;
    private final Context context;

    public CallService(Context context) {
        this.context = context;
    }

    /** The conference the device is in now, or null. */
    public static String getActiveConference() {
        return activeConference;
    }

    /** Marks the conference as the one in progress. */
    public void handleConference(String confId) {
        activeConference = confId;
    }

    /** Leaves the conference: ends the calls to it. */
    public void leaveConference(String confId) {
        if (confId != null && confId.equals(activeConference)) {
            activeConference = null;
        }
        Account sip = MyApplication.getSipService();
        if (sip == null) {
            return;
        }
        try {
            for (SipCallSession s : sip.getCalls()) {
                if (confId == null || (s.getRemoteContact() != null && s.getRemoteContact().contains(confId))) {
                    sip.hangup(s.getCallId(), 0);
                }
            }
        } catch (RemoteException e) {
            // service gone: nothing left to end
        }
    }
}
