/*
 * Base activity that the other screens extend. Its onCreate must run before any Strings.get call
 * in a subclass, since that is where Strings gets its context. setupAd records the ad unit id even
 * in the paid version, so handleRestart can create the ad again later. onLeavingScreen removes
 * this screen's entries from the shared DialogUtils.openDialogs list.
 */
package com.garretra.cameratimestamp;

import android.app.Dialog;
import android.os.Bundle;

import com.garretra.cameratimestamp.model.AppConfig;
import com.garretra.middletier.resources.Strings;
import com.garretra.middletier.utility.AdHelper;
import com.garretra.middletier.utility.DialogUtils;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Base of every screen: gives Strings the application context, shows the banner ad in the free
 * version and closes the dialogs that this screen opened when it is left.
 */
public class AAActivity extends android.support.v7.app.AppCompatActivity {

	/**
	 * Last ad unit id passed to setupAd. It stays null until then, which makes handleRestart do
	 * nothing.
	 */
	private String bannerAdId;
	private InterstitialAd bannerAd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Strings.setContext(getApplicationContext());
	}

	public void setupAd(String adUnitId) {
		bannerAdId = adUnitId;
		if (AppConfig.freeVersion) {
			bannerAd = AdHelper.createAd(this, adUnitId);
		}
	}

	public void showBannerAd(String adUnitId) {
		setupAd(adUnitId);
	}

	// Loads the banner again after the screen comes back.
	public void handleRestart() {
		if (bannerAdId != null) {
			setupAd(bannerAdId);
		}
	}

	public void onLeavingScreen() {
		// Walks backwards so that remove(i) does not shift entries not yet visited; dialogs owned
		// by other activities stay in the list untouched.
		for (int i = DialogUtils.openDialogs.size() - 1; i >= 0; i--) {
			Dialog dialog = DialogUtils.openDialogs.get(i);
			if (dialog.getOwnerActivity() == this) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				DialogUtils.openDialogs.remove(i);
			}
		}
	}
}
