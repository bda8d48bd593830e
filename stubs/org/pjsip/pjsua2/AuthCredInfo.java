// Stand-in for the PJSIP pjsua2 binding (org.pjsip.pjsua2, a native SIP engine not served by any registry).
// A digest credential of an account: scheme, realm, user name, data type (0 = plain password) and data.
package org.pjsip.pjsua2;

public class AuthCredInfo {
    private String scheme;
    private String realm;
    private String username;
    private int dataType;
    private String data;

    public AuthCredInfo() {
    }

    public AuthCredInfo(String scheme, String realm, String username, int dataType, String data) {
        this.scheme = scheme;
        this.realm = realm;
        this.username = username;
        this.dataType = dataType;
        this.data = data;
    }

    public String getScheme() { return scheme; }
    public String getRealm() { return realm; }
    public String getUsername() { return username; }
    public int getDataType() { return dataType; }
    public String getData() { return data; }
}
