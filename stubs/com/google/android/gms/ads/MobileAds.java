// Stand-in for the ad SDK's entry point: ads never load and never reward.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // Returns a new object on every call, unlike the SDK's single shared instance.
        return new RewardedVideoAd();
    }
}
