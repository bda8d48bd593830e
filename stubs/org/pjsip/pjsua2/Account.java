// Stand-in for the PJSIP pjsua2 binding (org.pjsip.pjsua2, a native SIP engine not served by any registry).
// A SIP account: created from an AccountConfig (no registration goes out in this stand-in); it
// identifies the calls made on it, and subclasses get onIncomingCall as pjsua2 calls it.
package org.pjsip.pjsua2;

public class Account {
    private AccountConfig config;
    private boolean valid;

    public Account() {
    }

    public void create(AccountConfig cfg) throws Exception {
        if (cfg == null || cfg.getIdUri() == null || cfg.getIdUri().isEmpty()) {
            throw new Exception("account id URI missing");
        }
        this.config = cfg;
        this.valid = true;
    }

    public boolean isValid() {
        return valid;
    }

    public AccountConfig getConfig() {
        return config;
    }

    public void onIncomingCall(OnIncomingCallParam prm) {
    }

    public void delete() {
        valid = false;
    }
}
