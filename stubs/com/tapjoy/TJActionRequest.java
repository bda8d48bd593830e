// Stand-in for the Tapjoy SDK (com.tapjoy, not served by any registry): it never connects and no
// placement ever has content.
package com.tapjoy;

public interface TJActionRequest {
    String getRequestId();

    String getToken();

    void completed();

    void cancelled();
}
