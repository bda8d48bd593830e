// Stand-in for the PJSIP pjsua2 binding (org.pjsip.pjsua2, a native SIP engine not served by any registry).
// Parameter of Call.onCallMediaState.
package org.pjsip.pjsua2;

public class OnCallMediaStateParam {
    public OnCallMediaStateParam() {
    }
}
