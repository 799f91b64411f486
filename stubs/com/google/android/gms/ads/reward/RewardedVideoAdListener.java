// Stand-in for the ad SDK's rewarded video listener (shrunk member names as the app calls them).
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void onRewarded(RewardItem item);

    /** Loaded. */
    void m();

    /** Opened. */
    void n();

    /** Started. */
    void o();

    /** Closed. */
    void p();

    /** Left the application. */
    void q();

    /** Failed to load. */
    void d(int errorCode);
}
