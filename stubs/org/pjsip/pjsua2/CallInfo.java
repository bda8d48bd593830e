// Stand-in for the PJSIP pjsua2 binding (org.pjsip.pjsua2, a native SIP engine not served by any registry).
// A snapshot of a call: its invite state and its media streams.
package org.pjsip.pjsua2;

public class CallInfo {
    private final int id;
    private final pjsip_inv_state state;
    private final CallMediaInfoVector media;

    public CallInfo(int id, pjsip_inv_state state, CallMediaInfoVector media) {
        this.id = id;
        this.state = state;
        this.media = media;
    }

    public int getId() {
        return id;
    }

    public pjsip_inv_state getState() {
        return state;
    }

    public CallMediaInfoVector getMedia() {
        return media;
    }
}
