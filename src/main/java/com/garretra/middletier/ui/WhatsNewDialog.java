/*
 * Compares the app's version name with the one stored under SHOWN_KEY. show displays the raw
 * resource text only when they differ, and markShown stores the current version; the OK listener
 * normally calls it.
 */
package com.garretra.middletier.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.garretra.middletier.utility.FileUtils;
import com.garretra.middletier.utility.PreferenceUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the release notes of a raw resource once for each version of the app.
 */
public class WhatsNewDialog {

	private static final String SHOWN_KEY = "whatsNewShownVersion";
	private Activity activity;

	public WhatsNewDialog(Activity activity) {
		this.activity = activity;
	}

	private String version() {
		try {
			// Falls back to "" when the package lookup fails.
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public void show(String title, String okText, int rawResId, DialogInterface.OnClickListener okListener) {
		if (version().equals(PreferenceUtils.getString(activity, SHOWN_KEY))) {
			return;
		}
		String text;
		try {
			InputStream in = activity.getResources().openRawResource(rawResId);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			FileUtils.copy(in, out);
			in.close();
			text = out.toString("UTF-8");
		} catch (IOException e) {
			// If the resource cannot be read, no dialog appears and nothing is marked, so the next
			// call tries again.
			return;
		}
		// show never marks the version itself, so a dialog closed without OK appears again on a
		// later call.
		new AlertDialog.Builder(activity).setTitle(title).setMessage(text)
				.setPositiveButton(okText, okListener).show();
	}

	public void markShown() {
		PreferenceUtils.putString(activity, SHOWN_KEY, version());
	}
}
