package com.normerio.wetext.net.xmpp;

import android.os.IInterface;
import android.os.RemoteException;

/** A listener for the XMPP login state, registered on RemoteService. */
public interface StatusCallback extends IInterface {
    void onStatusChanged(boolean loggedIn) throws RemoteException;
}
