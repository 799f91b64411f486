/*
 * Static settings read across the app; every path below is built once, when the class loads, from
 * the external storage root plus a CameraTimestamp folder.
 */
package com.garretra.cameratimestamp.model;

import android.os.Environment;

/**
 * App-wide switches and the folders the app keeps under external storage.
 */
public class AppConfig {

	// The free version spends coins on premium settings and shows ads.
	public static boolean freeVersion = true;
	public static boolean showUpdates = true;

	/**
	 * Private and used only by the initializers below, so the other paths are fixed strings once
	 * the class has loaded.
	 */
	private static String rootDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CameraTimestamp";

	public static String stampedPhotosDirectory = rootDirectory + "/Photos";
	public static String logoDirectory = rootDirectory + "/Logos";
	public static String thumbnailDirectory = rootDirectory + "/Thumbnails";
	public static String cacheDirectory = rootDirectory + "/Cache";
	public static String notesFile = rootDirectory + "/notes.txt";
	public static String oldNotesFile = rootDirectory + "/notes.dat";
}
