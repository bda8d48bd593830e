// Stand-in for the Google Mobile Ads full-screen API of play-services-ads 20+ (ads-api is not served;
// the served ads-lite 19.0.1 lacks this class).
// The error an ad load fails with.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
