// Stand-in for the PJSIP pjsua2 binding (org.pjsip.pjsua2, a native SIP engine not served by any registry).
// The parameter of Account.onIncomingCall: the id of the incoming call.
package org.pjsip.pjsua2;

public class OnIncomingCallParam {
    private int callId;

    public OnIncomingCallParam() {
    }

    public OnIncomingCallParam(int callId) {
        this.callId = callId;
    }

    public int getCallId() {
        return callId;
    }

    public void setCallId(int callId) {
        this.callId = callId;
    }
}
