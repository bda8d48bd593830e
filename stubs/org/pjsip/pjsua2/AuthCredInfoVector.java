// Stand-in for the PJSIP pjsua2 binding (org.pjsip.pjsua2, a native SIP engine not served by any registry).
// The credentials of an account.
package org.pjsip.pjsua2;

import java.util.ArrayList;

public class AuthCredInfoVector extends ArrayList<AuthCredInfo> {
    public AuthCredInfoVector() {
    }
}
