// Stand-in for the PJSIP pjsua2 binding (org.pjsip.pjsua2, a native SIP engine not served by any registry).
// SIP settings of an account: its credentials.
package org.pjsip.pjsua2;

public class AccountSipConfig {
    private AuthCredInfoVector authCreds = new AuthCredInfoVector();

    public AuthCredInfoVector getAuthCreds() {
        return authCreds;
    }

    public void setAuthCreds(AuthCredInfoVector authCreds) {
        this.authCreds = authCreds;
    }
}
