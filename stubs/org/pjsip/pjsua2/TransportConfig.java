// Stand-in for the PJSIP pjsua2 binding (org.pjsip.pjsua2, a native SIP engine not served by any registry).
// Transport settings: the local port (0 lets the library choose).
package org.pjsip.pjsua2;

public class TransportConfig {
    private long port;

    public TransportConfig() {
    }

    public long getPort() {
        return port;
    }

    public void setPort(long port) {
        this.port = port;
    }
}
