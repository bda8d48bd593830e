// Stand-in for the Google Mobile Ads full-screen API of play-services-ads 20+ (ads-api is not served).
// The served ads-lite 19.0.1 has an older class of this name with another API; this source replaces it
// in the build (the app uses only the newer API).
// Told whether a rewarded ad load filled.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {
}
