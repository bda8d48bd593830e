// Stand-in for the PJSIP pjsua2 binding (org.pjsip.pjsua2, a native SIP engine not served by any registry).
// The library endpoint: created, initialised, given a transport and started; no network or audio
// device is opened by this stand-in. Its AudDevManager hands out the sound device's two ports.
package org.pjsip.pjsua2;

public class Endpoint {
    private final AudDevManager audDevManager = new AudDevManager();
    private boolean created;
    private boolean started;
    private int transports;

    public Endpoint() {
    }

    public void libCreate() throws Exception {
        if (created) throw new Exception("library already created");
        created = true;
    }

    public void libInit(EpConfig prm) throws Exception {
        if (!created) throw new Exception("library not created");
    }

    /** Returns the new transport's id. */
    public int transportCreate(pjsip_transport_type_e type, TransportConfig cfg) throws Exception {
        if (!created) throw new Exception("library not created");
        return transports++;
    }

    public void libStart() throws Exception {
        if (!created) throw new Exception("library not created");
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    public AudDevManager audDevManager() {
        return audDevManager;
    }

    public void libDestroy() {
        created = false;
        started = false;
    }
}
