// Stand-in for the Google Mobile Ads full-screen API of play-services-ads 20+ (ads-api is not served;
// the served ads-lite 19.0.1 lacks this class).
// Told when the user earned the reward of a rewarded ad.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
