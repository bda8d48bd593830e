// Stand-in for the PJSIP pjsua2 binding (org.pjsip.pjsua2, a native SIP engine not served by any registry).
// Parameters of a call operation (make, answer, hang up).
package org.pjsip.pjsua2;

public class CallOpParam {
    public CallOpParam() {
    }

    public CallOpParam(boolean useDefaultCallSetting) {
    }
}
