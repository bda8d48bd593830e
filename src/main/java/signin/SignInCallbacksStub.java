/*
 * Binder stub that decodes incoming transactions by code. For each known code it reads the typed
 * arguments in the order the sender wrote them and then checks that no data remains. Subclasses
 * implement onResolveAccount, the one method this dispatch calls. A known code writes a
 * no-exception reply and returns true; an unknown code returns false without writing a reply.
 */
package signin;

import android.os.Parcel;
import android.os.RemoteException;

import binder.BaseBinder;
import binder.ParcelCodec;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.signin.internal.zaa;
import com.google.android.gms.signin.internal.zag;
import com.google.android.gms.signin.internal.zak;

public abstract class SignInCallbacksStub extends BaseBinder implements SignInCallbacks {

    public SignInCallbacksStub() {
        // The interface descriptor string handed to BaseBinder.
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }
    // Only code 8 is handed on; the other calls are read from the parcel and dropped.
    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 3:
                // Reads must follow the sender's write order: first the connection result, then
                // the zaa.
                ConnectionResult connectionResult = (ConnectionResult) ParcelCodec.readTypedObject(data, ConnectionResult.CREATOR);
                zaa response = (zaa) ParcelCodec.readTypedObject(data, zaa.CREATOR);
                // Every handled code runs this check after its last read.
                ParcelCodec.enforceNoDataAvail(data);
                break;
            case 4:
                Status status = (Status) ParcelCodec.readTypedObject(data, Status.CREATOR);
                ParcelCodec.enforceNoDataAvail(data);
                break;
            case 6:
                Status status2 = (Status) ParcelCodec.readTypedObject(data, Status.CREATOR);
                ParcelCodec.enforceNoDataAvail(data);
                break;
            case 7:
                Status status3 = (Status) ParcelCodec.readTypedObject(data, Status.CREATOR);
                GoogleSignInAccount account = (GoogleSignInAccount) ParcelCodec.readTypedObject(data, GoogleSignInAccount.CREATOR);
                ParcelCodec.enforceNoDataAvail(data);
                break;
            case 8:
                zak resolveResponse = (zak) ParcelCodec.readTypedObject(data, zak.CREATOR);
                ParcelCodec.enforceNoDataAvail(data);
                // Runs only after the argument has been read and the remaining-data check has been
                // applied.
                onResolveAccount(resolveResponse);
                break;
            case 9:
                zag result = (zag) ParcelCodec.readTypedObject(data, zag.CREATOR);
                ParcelCodec.enforceNoDataAvail(data);
                break;
            default:
                // Unknown codes leave reply untouched.
                return false;
        }
        // Written for every handled code, including those whose arguments are read and discarded,
        // so the caller always gets a normal reply for them.
        reply.writeNoException();
        return true;
    }
}
