// Stand-in for the Tapjoy SDK (com.tapjoy, not served by any registry): it never connects and no
// placement ever has content.
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
