// Stand-in for the Google Mobile Ads full-screen API of play-services-ads 20+ (ads-api is not served;
// the served ads-lite 19.0.1 lacks this class).
// Told whether a full-screen ad load filled.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
