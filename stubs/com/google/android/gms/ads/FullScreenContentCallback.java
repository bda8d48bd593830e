// Stand-in for the Google Mobile Ads full-screen API of play-services-ads 20+ (ads-api is not served;
// the served ads-lite 19.0.1 lacks this class).
// Events of a shown full-screen ad.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
