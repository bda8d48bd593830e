package com.normerio.wetext.net.xmpp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The interface of the bound XmppService: log in, send, reset, ask the state. The service runs in
 * the app's own process, so {@link Stub#asInterface} hands back the service's own object.
 */
public interface RemoteService extends IInterface {

    void sendMessage(String senderId, String msgId, String msg) throws RemoteException;

    void login() throws RemoteException;

    void resetConnection() throws RemoteException;

    boolean isLogin() throws RemoteException;

    void registerCallback(StatusCallback callback) throws RemoteException;

    void unregisterCallback(StatusCallback callback) throws RemoteException;

    void requestUserId() throws RemoteException;

    void requestXmppCount() throws RemoteException;

    /** Connects: logs in (in the background). */
    default void connect() throws RemoteException {
        login();
    }

    /** True while logged in on the chat server. */
    default boolean isConnected() throws RemoteException {
        return isLogin();
    }

    /** The open chat changed (ChatActivity.currentPeer): the service asks for it (XmppService.currentXmppCount). */
    default void updateCurrentPeer() throws RemoteException {
        requestXmppCount();
    }

    /** Disconnects: drops the connection. */
    default void disconnect() throws RemoteException {
        resetConnection();
    }

    /** The service side: a Binder that is the interface itself. */
    abstract class Stub extends Binder implements RemoteService {
        private static final String DESCRIPTOR = "com.normerio.wetext.net.xmpp.RemoteService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static RemoteService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof RemoteService ? (RemoteService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
