// Stand-in for the Google Mobile Ads full-screen API of play-services-ads 20+ (ads-api is not served;
// the served ads-lite 19.0.1 lacks this class).
// Told whether an interstitial load filled.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
