// Stand-in for the ad SDK's interstitial ad: ads never load.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    /** Shows the ad when one has loaded; none ever does. */
    public void show() {
    }
}
