/*
 * Keeps one process-wide flag behind static accessors and creates interstitial ads bound to an
 * activity.
 */
package com.garretra.middletier.utility;

import android.app.Activity;

import com.google.android.gms.ads.InterstitialAd;

public class AdHelper {

	// Set while a loaded interstitial waits to be shown.
	private static boolean adPending = false;

	public static boolean isAdPending() {
		return adPending;
	}

	public static void setAdPending(boolean pending) {
		adPending = pending;
	}

	public static InterstitialAd createAd(Activity activity, String adUnitId) {
		return new InterstitialAd(activity);
	}
}
