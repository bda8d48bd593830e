package signin;

import com.google.android.gms.signin.internal.zak;

/**
 * Concrete binder for the sign-in callbacks; every incoming call ends without effect.
 */
public class SignInCallbacksImpl extends SignInCallbacksStub {

    // Does nothing with the resolved account.
    @Override
    public void onResolveAccount(zak response) {
    }
}
