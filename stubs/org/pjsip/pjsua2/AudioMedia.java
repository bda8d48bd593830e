// Stand-in for the PJSIP pjsua2 binding (org.pjsip.pjsua2, a native SIP engine not served by any registry).
// An audio port (a call's stream or the sound device); transmissions between ports are only
// recorded, no audio is moved in this stand-in.
package org.pjsip.pjsua2;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class AudioMedia {
    private final int index;
    private final Set<AudioMedia> sinks = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Set<AudioMedia> sources = Collections.newSetFromMap(new IdentityHashMap<>());

    public AudioMedia(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void startTransmit(AudioMedia sink) throws Exception {
        sinks.add(sink);
        sink.sources.add(this);
    }

    public void stopTransmit(AudioMedia sink) throws Exception {
        sinks.remove(sink);
        sink.sources.remove(this);
    }

    /** Whether any port (a call's stream or the microphone) transmits to this one. */
    public boolean isReceiving() {
        return !sources.isEmpty();
    }

    public boolean isTransmittingTo(AudioMedia sink) {
        return sinks.contains(sink);
    }
}
