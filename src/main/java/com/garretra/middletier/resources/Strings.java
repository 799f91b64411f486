/*
 * Holds one static Context; setContext must run before any get, or get fails on a null context.
 */
package com.garretra.middletier.resources;

import android.content.Context;

/**
 * Reads string resources without a context at hand; every screen hands in the application context.
 */
public class Strings {

	private static Context context;

	public static void setContext(Context applicationContext) {
		context = applicationContext;
	}

	public static String get(int resId) {
		return context.getString(resId);
	}
}
