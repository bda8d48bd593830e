/*
 * Binder interface whose single method takes a zak and may throw RemoteException.
 */
package signin;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.signin.internal.zak;

public interface SignInCallbacks extends IInterface {
    void onResolveAccount(zak response) throws RemoteException;
}
