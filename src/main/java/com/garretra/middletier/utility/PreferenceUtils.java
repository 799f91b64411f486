/*
 * Stores and reads string values in the app's default shared preferences, and reads one
 * device-wide developer setting from the global system settings.
 */
package com.garretra.middletier.utility;

import android.content.Context;
import android.preference.PreferenceManager;
import android.provider.Settings;

public class PreferenceUtils {

	public static String getString(Context context, String key) {
		// A key that was never stored gives null.
		return getString(context, key, null);
	}

	public static String getString(Context context, String key, String defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
	}

	public static void putString(Context context, String key, String value) {
		// commit() writes synchronously on the calling thread, so the value is on disk once this
		// returns; its success flag is ignored.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}

	// The developer option "Don't keep activities".
	public static boolean getAlwaysFinishActivitiesSetting(Context context) {
		// An absent setting counts as 0, which reads as off.
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) != 0;
	}
}
