// Stand-in for the PJSIP pjsua2 binding (org.pjsip.pjsua2, a native SIP engine not served by any registry).
// A SIP account; here it only identifies the calls made on it.
package org.pjsip.pjsua2;

public class Account {
    public Account() {
    }
}
