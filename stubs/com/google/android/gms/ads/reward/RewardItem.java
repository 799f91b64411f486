// Stand-in for the ad SDK's reward item.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
