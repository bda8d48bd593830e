package com.normerio.wetext.util;

import com.paypal.android.sdk.payments.PayPalConfiguration;

/** The PayPal SDK setup of the legacy top-up: the sandbox with no client id (nothing is ever paid). */
public final class PayPalConfig {
    public static final PayPalConfiguration config = new PayPalConfiguration()
            .environment(PayPalConfiguration.ENVIRONMENT_NO_NETWORK)
            .clientId("");

    private PayPalConfig() {
    }
}
