package com.normerio.api;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The interface of the legacy SIP service (com.normerio.service.SipService) that its clients get
 * when they bind it: calls, audio routing and recording. The service runs in the app's own
 * process, so {@link Stub#asInterface} hands back the service's own object.
 */
public interface Account extends IInterface {

    void makeCall(String callee, int accountId) throws RemoteException;

    void answer(int callId, int status) throws RemoteException;

    /** Answers an invitation to a conference: joins the call at its address (callId) on the account. */
    void answerCall(String callId, int accountId) throws RemoteException;

    void hangup(int callId, int status) throws RemoteException;

    void hold(int callId) throws RemoteException;

    void reinvite(int callId, boolean unhold) throws RemoteException;

    void transferCall(int callId, String callee) throws RemoteException;

    void transferReplace(int callId, int otherCallId, int options) throws RemoteException;

    void setMicrophoneMute(boolean on) throws RemoteException;

    void setSpeakerphoneOn(boolean on) throws RemoteException;

    void setBluetoothOn(boolean on) throws RemoteException;

    void adjustVolume(SipCallSession callInfo, int direction, int flags) throws RemoteException;

    MediaState getCurrentMediaState() throws RemoteException;

    SipCallSession[] getCalls() throws RemoteException;

    String getCallDump(int callId) throws RemoteException;

    String getLocalNatType() throws RemoteException;

    void updateCallOptions(int callId, Bundle options) throws RemoteException;

    void startRecording(int callId, int way) throws RemoteException;

    void stopRecording(int callId) throws RemoteException;

    void confirmSas(int callId) throws RemoteException;

    void revokeSas(int callId) throws RemoteException;

    /** The service side: a Binder that is the interface itself. */
    abstract class Stub extends Binder implements Account {
        private static final String DESCRIPTOR = "com.normerio.api.Account";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static Account asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof Account ? (Account) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
