// Stand-in for the PJSIP pjsua2 binding (org.pjsip.pjsua2, a native SIP engine not served by any registry).
// A call that moves through its invite states locally: makeCall (on a created account) gives an
// outgoing call its id and goes CALLING -> EARLY -> CONNECTING
// -> CONFIRMED with an active audio stream (no network, no device audio), answer confirms an
// incoming call, hangup disconnects. Subclasses get onCallState / onCallMediaState as pjsua2 calls them.
package org.pjsip.pjsua2;

public class Call {
    private static int nextId = 0;
    private static volatile Call last;

    private final Account account;
    private int id;
    private pjsip_inv_state state;
    private final StringBuilder dtmf = new StringBuilder();
    private String dstUri = "";
    private AudioMedia audio;
    private pjsua_call_media_status audioStatus = pjsua_call_media_status.PJSUA_CALL_MEDIA_NONE;

    /** A call object; callId -1 is an outgoing call made later with makeCall (its id stays -1 till then), otherwise an incoming call. */
    public Call(Account acc, int callId) {
        this.account = acc;
        this.id = callId;
        this.state = callId >= 0 ? pjsip_inv_state.PJSIP_INV_STATE_INCOMING : pjsip_inv_state.PJSIP_INV_STATE_NULL;
    }

    public Call(Account acc) {
        this(acc, -1);
    }

    public Account getAccount() {
        return account;
    }

    public int getId() {
        return id;
    }

    public CallInfo getInfo() throws Exception {
        CallMediaInfoVector media = new CallMediaInfoVector();
        if (audioStatus != pjsua_call_media_status.PJSUA_CALL_MEDIA_NONE) {
            media.add(new CallMediaInfo(pjmedia_type.PJMEDIA_TYPE_AUDIO, audioStatus));
        }
        return new CallInfo(id, state, media);
    }

    public boolean isActive() {
        return state != pjsip_inv_state.PJSIP_INV_STATE_NULL && state != pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED;
    }

    public AudioMedia getAudioMedia(int medIdx) throws Exception {
        if (audioStatus != pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE) {
            throw new Exception("no active audio media at " + medIdx);
        }
        if (audio == null) audio = new AudioMedia(medIdx);
        return audio;
    }

    public void makeCall(String dstUri, CallOpParam prm) throws Exception {
        if (dstUri == null || dstUri.isEmpty()) throw new Exception("empty destination");
        if (account == null || !account.isValid()) throw new Exception("account not created");
        synchronized (Call.class) {
            id = nextId++;
        }
        last = this;
        this.dstUri = dstUri;
        moveTo(pjsip_inv_state.PJSIP_INV_STATE_CALLING);
        moveTo(pjsip_inv_state.PJSIP_INV_STATE_EARLY);
        moveTo(pjsip_inv_state.PJSIP_INV_STATE_CONNECTING);
        confirm();
    }

    public void answer(CallOpParam prm) throws Exception {
        if (state != pjsip_inv_state.PJSIP_INV_STATE_INCOMING && state != pjsip_inv_state.PJSIP_INV_STATE_EARLY) {
            throw new Exception("call is not ringing");
        }
        moveTo(pjsip_inv_state.PJSIP_INV_STATE_CONNECTING);
        confirm();
    }

    public void hangup(CallOpParam prm) throws Exception {
        if (state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) return;
        audioStatus = pjsua_call_media_status.PJSUA_CALL_MEDIA_NONE;
        moveTo(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED);
    }

    private void confirm() {
        moveTo(pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED);
        audioStatus = pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE;
        onCallMediaState(new OnCallMediaStateParam());
    }

    private void moveTo(pjsip_inv_state next) {
        state = next;
        onCallState(new OnCallStateParam());
    }

    /** Sends DTMF digits on the call; only a call in progress takes them. */
    public void dialDtmf(String digits) throws Exception {
        if (!isActive()) throw new Exception("call is not active");
        dtmf.append(digits);
    }

    public String getDialedDtmf() {
        return dtmf.toString();
    }

    /** The call most recently placed, as the far end (the SIP server) sees it; null before any. */
    public static Call last() {
        return last;
    }

    public String getDestination() {
        return dstUri;
    }

    public void onCallState(OnCallStateParam prm) {
    }

    public void onCallMediaState(OnCallMediaStateParam prm) {
    }

    public void delete() {
    }
}
