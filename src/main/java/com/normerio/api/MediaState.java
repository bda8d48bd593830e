package com.normerio.api;

/** The audio routing of the legacy SIP service's calls. */
public class MediaState {
    public boolean isMicrophoneMute;
    public boolean speakerphoneOn;
    public boolean bluetoothOn;
    public boolean canBluetoothSco = false;

    public MediaState() {
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MediaState)) {
            return false;
        }
        MediaState m = (MediaState) o;
        return m.isMicrophoneMute == isMicrophoneMute && m.speakerphoneOn == speakerphoneOn && m.bluetoothOn == bluetoothOn;
    }

    @Override
    public int hashCode() {
        return (isMicrophoneMute ? 1 : 0) + (speakerphoneOn ? 2 : 0) + (bluetoothOn ? 4 : 0);
    }
}
