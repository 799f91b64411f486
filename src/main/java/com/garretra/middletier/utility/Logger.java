/*
 * Writes debug-level messages to the platform log under a tag the caller picks.
 */
package com.garretra.middletier.utility;

import android.util.Log;

public class Logger {

	public static void log(String tag, String message) {
		Log.d(tag, message);
	}
}
