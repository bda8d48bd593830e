// Stand-in for the PJSIP pjsua2 binding (org.pjsip.pjsua2, a native SIP engine not served by any registry).
// The list of a call's media streams.
package org.pjsip.pjsua2;

import java.util.ArrayList;
import java.util.List;

public class CallMediaInfoVector {
    private final List<CallMediaInfo> items = new ArrayList<>();

    public CallMediaInfoVector() {
    }

    public long size() {
        return items.size();
    }

    public CallMediaInfo get(int i) {
        return items.get(i);
    }

    public void add(CallMediaInfo info) {
        items.add(info);
    }
}
