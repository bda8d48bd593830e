// Stand-in for the PJSIP pjsua2 binding (org.pjsip.pjsua2, a native SIP engine not served by any registry).
// Registration settings of an account: the registrar URI.
package org.pjsip.pjsua2;

public class AccountRegConfig {
    private String registrarUri = "";

    public String getRegistrarUri() {
        return registrarUri;
    }

    public void setRegistrarUri(String registrarUri) {
        this.registrarUri = registrarUri;
    }
}
