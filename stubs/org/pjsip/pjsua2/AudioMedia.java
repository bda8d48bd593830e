// Stand-in for the PJSIP pjsua2 binding (org.pjsip.pjsua2, a native SIP engine not served by any registry).
// An audio stream of a call; no device audio is connected in this stand-in.
package org.pjsip.pjsua2;

public class AudioMedia {
    private final int index;

    public AudioMedia(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
