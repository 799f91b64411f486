// Stand-in for the ad SDK's interstitial ad (shrunk name com.google.android.gms.ads.h): ads never load.
package com.google.android.gms.ads;

import android.content.Context;

public class h {

    public h(Context context) {
    }

    /** Shows the ad when one has loaded; none ever does. */
    public void a() {
    }
}
