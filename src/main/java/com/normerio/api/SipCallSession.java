package com.normerio.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

/**
 * The state of one call of the legacy SIP service. Call states follow pjsip's invite states
 * (0 null, 1 calling, 2 incoming, 3 early, 4 connecting, 5 confirmed, 6 disconnected); media
 * status follows pjsua's (0 none, 1 active, 2 local hold, 3 remote hold, 4 error).
 */
public class SipCallSession implements Parcelable {
    public static final int INVALID_CALL_ID = -1;
    public static final int TRANSPORT_SECURE_NONE = 0;
    public static final int TRANSPORT_SECURE_TO_SERVER = 1;
    public static final int TRANSPORT_SECURE_FULL = 2;
    public static final int ROLE_CALLER = 0;
    public static final int ROLE_CALLEE = 1;

    public int callId = INVALID_CALL_ID;
    public int callState = 0;
    public int mediaStatus = 0;
    public int role = ROLE_CALLER;
    public String remoteContact = "";
    public long accountId = -1;
    public long connectStart = 0;
    public boolean recording;
    public boolean localHeld;
    public boolean zrtpVerified;
    public int transportSecure = TRANSPORT_SECURE_NONE;
    public boolean mediaSecure;
    public String mediaSecureInfo = "";

    public SipCallSession() {
    }

    protected SipCallSession(Parcel in) {
        callId = in.readInt();
        callState = in.readInt();
        mediaStatus = in.readInt();
        role = in.readInt();
        remoteContact = in.readString();
        accountId = in.readLong();
        connectStart = in.readLong();
        recording = in.readInt() != 0;
        localHeld = in.readInt() != 0;
        zrtpVerified = in.readInt() != 0;
        transportSecure = in.readInt();
        mediaSecure = in.readInt() != 0;
        mediaSecureInfo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(callId);
        out.writeInt(callState);
        out.writeInt(mediaStatus);
        out.writeInt(role);
        out.writeString(remoteContact);
        out.writeLong(accountId);
        out.writeLong(connectStart);
        out.writeInt(recording ? 1 : 0);
        out.writeInt(localHeld ? 1 : 0);
        out.writeInt(zrtpVerified ? 1 : 0);
        out.writeInt(transportSecure);
        out.writeInt(mediaSecure ? 1 : 0);
        out.writeString(mediaSecureInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SipCallSession> CREATOR = new Creator<SipCallSession>() {
        @Override
        public SipCallSession createFromParcel(Parcel in) {
            return new SipCallSession(in);
        }

        @Override
        public SipCallSession[] newArray(int size) {
            return new SipCallSession[size];
        }
    };

    /** Marks the call confirmed now (the elapsed timer counts from here). */
    public void confirm() {
        callState = 5;
        mediaStatus = 1;
        connectStart = SystemClock.elapsedRealtime();
    }

    public int getCallId() { return callId; }
    public int getCallState() { return callState; }
    public int getMediaStatus() { return mediaStatus; }
    public int getRole() { return role; }
    public String getRemoteContact() { return remoteContact; }
    public String getRemoteUri() { return remoteContact; }
    public long getAccountId() { return accountId; }
    public long getConnectStart() { return connectStart; }
    public boolean isIncoming() { return role == ROLE_CALLEE; }
    public boolean isRecording() { return recording; }
    public boolean isLocalHeld() { return localHeld; }
    public boolean isRemoteOnHold() { return mediaStatus == 3; }
    public boolean isOnHold() { return localHeld || mediaStatus == 2 || mediaStatus == 3; }
    public boolean isActive() { return callState != 0 && callState != 6; }
    public boolean isConnected() { return callState == 5; }
    public boolean isBeforeConfirmed() { return callState < 5 && callState != 0; }
    public boolean isAfterEnded() { return callState == 6; }
    public boolean isDisconnected() { return callState == 6; }
    public boolean isVideoActive() { return false; }
    public boolean hasVideo() { return false; }
    public boolean isZrtpVerified() { return zrtpVerified; }
    public int getTransportSecureLevel() { return transportSecure; }
    public boolean isMediaSecure() { return mediaSecure; }
    public boolean isEncrypted() { return mediaSecure || transportSecure > TRANSPORT_SECURE_NONE; }
    public String getMediaSecureInfo() { return mediaSecureInfo; }
}
