// Stand-in for the PJSIP pjsua2 binding (org.pjsip.pjsua2, a native SIP engine not served by any registry).
// Endpoint settings; the defaults are used.
package org.pjsip.pjsua2;

public class EpConfig {
    public EpConfig() {
    }
}
