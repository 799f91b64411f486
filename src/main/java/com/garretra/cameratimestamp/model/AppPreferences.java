/*
 * Keeps every stamping setting in static fields that mirror the app's default SharedPreferences,
 * so readers get values without touching storage. init must run first. It stores the context that
 * getPreferences needs and fills the fields once, either by copying the first stamp row from
 * DatabaseHelper and deleting it, or by reading the saved keys. Each setter writes its key with a
 * synchronous commit and then updates the matching field, so storage and memory agree once it
 * returns. Location options are a "|"-joined string of integer ids, edited by updateLocationOption
 * and queried by hasLocationOption.
 */
package com.garretra.cameratimestamp.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garretra.cameratimestamp.database.DatabaseHelper;

import java.util.ArrayList;

public class AppPreferences {

	/**
	 * These initial values stay in any field init does not set. They match the fallbacks
	 * loadPreferences uses, except textSizeType, which starts at -1 while a missing "textSizeType"
	 * key loads as 1.
	 */
	private static String directory = "";
	private static int textSize = 25;	
	private static int textMargin = 25;
	private static int textColor = 0xfff0a015; 
	private static boolean includeLocation = false;
	private static boolean stampingOn = false;
	private static boolean autoTextSize = true;
	private static boolean autoTextMargin = true;
	private static boolean useDirectoryUri = false;
	private static boolean addLogo =false;
	private static String logoFilePath = "";
	/**
	 * Assigned by init before any preference access; getPreferences resolves the SharedPreferences
	 * from it on every call.
	 */
	private static Context appContext;
	/**
	 * Set only after init's body finishes, so later calls return at once, while a call that throws
	 * midway leaves it false and can run again.
	 */
	private static boolean initialized = false;
	private static int dateTimeFormat = 0;
	private static int textBorderWidth = 1;
	private static int textBorderColor = 0xff322000;
	private static boolean useTextBorder = false;
	private static int stampPosition = 0;
	private static String directoryUri = "";
	private static String directoryUriPath = "";
	private static boolean includeExtraText = false;
	private static String extraText = "";
	private static String fontFile = "";
	private static int textSizeType = -1;
	private static boolean fontFileCustom = false;
	private static int locationOption = 0;
	/**
	 * Distinct integer ids joined by "|", e.g. "2|5"; an empty string means none are selected.
	 */
	private static String locationOptions = "";
	private static boolean trialMode =false;
	private static int dateTimeFormatBasic = 0;
	private static boolean versionTrial =false;
	private static boolean addFileName =false;
	private static boolean showNotification =false;
	/**
	 * Mirrors the "ignoreDB" key; once that key is true, init skips the database copy and reads
	 * preferences instead.
	 */
	private static boolean ignoreDb = false;
	private static boolean noTimestamp = false;
	private static boolean keepOriginal = false;
	
	public static boolean isUseTextBorder() {
		return useTextBorder;
	}

	public static int getTextBorderWidth() {
		return textBorderWidth;
	}

	public static int getTextBorderColor() {
		return textBorderColor;
	}

	/**
	 * Setters here follow one pattern: write the key, commit synchronously, then update the static
	 * field. The field is updated whatever commit returns.
	 */
	public static void setTextSize(int textSize) {
		SharedPreferences preferences = getPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("textSize", textSize);
		editor.commit();
		AppPreferences.textSize = textSize;
	}

	/**
	 * Each change is persisted through setLocationOptions. Enabling rewrites the key even when the
	 * id is already present, while disabling an absent id writes nothing. Example: "2|5" with 6
	 * enabled becomes "2|5|6", and disabling 5 then rebuilds it as "2|6".
	 */
	public static void updateLocationOption(int option, boolean enabled) {
		if (enabled) {			
			// The empty case is kept separate so the first id is stored as "6" rather than "|6".
			if (locationOptions.equals("")) {
				locationOptions = ""+option;				
			} else if (!hasLocationOption(option)) {
				locationOptions += "|"+option;				
			} 
			setLocationOptions(locationOptions);
		} else {
			if (hasLocationOption(option)) {
				String[] parts=locationOptions.split("\\|");
				String newOptions="";
				for (int i=0; i<parts.length; i++) {
					if (Integer.parseInt(parts[i])!=option) {
						// While rebuilding, the first kept part starts the string and later parts
						// get a "|" prefix; removing the only id leaves "".
						if (newOptions.equals("")) {
							newOptions = parts[i];
						} else {
							newOptions += "|"+parts[i];
						}
					}
				}		
				setLocationOptions(newOptions);
			}
		}
	}

	/**
	 * The body runs once. The first call wins, and later calls, even with another context, return
	 * at once.
	 */
	public static void init(Context context) {
		if (initialized) {
			return;
		}
		// Must be assigned before getPreferences is used, since loadIgnoreDb and every setter
		// below depend on it.
		appContext = context;
		SharedPreferences preferences = getPreferences();
		// A missing "ignoreDB" key reads as false, so the database is checked until some run sets
		// the key.
		if (!loadIgnoreDb()) {
			DatabaseHelper db = new DatabaseHelper(context);
			ArrayList<StampOptions> stamps = db.getAllStamps();
			// Only the first stamp row is migrated; the shown code leaves any other rows in the
			// database.
			if (stamps.size() > 0) { 
				StampOptions opts = stamps.get(0);
				// Fields with no setter call in this branch, such as locationOptions,
				// fontFileCustom and showNotification, keep their initial values instead of being
				// read from storage.
				setDirectory(opts.getPhotoDirectory());
				setDirectoryUri(opts.getCopyDirectoryUri());	
				setTextSize(opts.getTextSize());	
				setTextMargin(opts.getTextMargin());
				setTextColor(opts.getTextColor());
				setIncludeLocation(opts.isIncludeLocation());
				setStampingOn(opts.isEnabled());
				setAutoTextSize(opts.isAutoTextSize());
				setAutoTextMargin(opts.isAutoMargin());
				setUseDirectoryUri(opts.isUseDocumentTree());
				setAddLogo(opts.isAddLogo());
				setLogoFilePath(opts.getLogoPath());
				setDateTimeFormat(opts.getDateFormat());
				setTextBorderWidth(opts.getTextBorderWidth());
				setTextBorderColor(opts.getTextBorderColor());
				setUseTextBorder(opts.isTextBorder());
				setStampPosition(opts.getTextPosition());
				setIncludeExtraText(opts.isExtraTextEnabled());
				setExtraText(opts.getExtraText());
				setFontFile(opts.getFont());
				// getTextSizeOption turns a stored -1 into 1 or 3, so textSizeType never receives -1
				// here.
				setTextSizeType(opts.getTextSizeOption());
				setDateTimeFormatBasic(opts.getBuiltInDateFormat());
				setVersionTrial(opts.isSecondary());
				// Deleting the copied row and then setting ignoreDB makes this a one-time copy;
				// the setters above have already committed each value.
				db.deleteStamp(opts.getId());
				setAddFileName(false);
				setIgnoreDb(true);
			} else {
				// With no rows to copy, saved preferences are read, and ignoreDB is set so the
				// database is not queried on later runs.
				loadPreferences(preferences);
				setIgnoreDb(true);
			}
		} else {
			loadPreferences(preferences);
		}
		initialized = true;
	}

	/**
	 * Each key falls back to its field's initial value, textSizeType aside. The border flag is
	 * stored as "usetextBorder" and stamping as "on", and the setters write the same spellings, so
	 * renaming either side strands saved values. ignoreDb is not read here; init reads it first
	 * through loadIgnoreDb.
	 */
	private static void loadPreferences(SharedPreferences preferences)
	{
		directory = preferences.getString("directory", "");	
		directoryUri = preferences.getString("directoryUri", "");	
		directoryUriPath = preferences.getString("directoryUriPath", "");	
		textSize = preferences.getInt("textSize", 25);	
		textMargin = preferences.getInt("textMargin", 25);
		textColor = preferences.getInt("textColor", 0xfff0a015); 
		includeLocation = preferences.getBoolean("includeLocation", false);
		stampingOn = preferences.getBoolean("on", false);
		autoTextSize = preferences.getBoolean("autoTextSize", true);
		autoTextMargin = preferences.getBoolean("autoTextMargin", true);
		useDirectoryUri = preferences.getBoolean("useDirectoryUri", false); 		
		addLogo = preferences.getBoolean("addLogo", false);
		logoFilePath = preferences.getString("logoFilePath", "");
		dateTimeFormat = preferences.getInt("dateTimeFormat", 0);	
		textBorderWidth= preferences.getInt("textBorderWidth", 1);	
		textBorderColor = preferences.getInt("textBorderColor", 0xff322000); 
		useTextBorder = preferences.getBoolean("usetextBorder", false);
		stampPosition = preferences.getInt("stampPosition", 0);	
		includeExtraText = preferences.getBoolean("includeExtraText", false);
		extraText = preferences.getString("extraText", "");
		fontFile = preferences.getString("fontFile", "");
		fontFileCustom = preferences.getBoolean("fontFileCustom", false);
		textSizeType = preferences.getInt("textSizeType", 1);
		locationOption = preferences.getInt("locationOption", 0);
		locationOptions = preferences.getString("locationOptions", "");
		
		// Split legacy combined location options into individual ones
		if (hasLocationOption(3)) {
			updateLocationOption(3, false); 
			updateLocationOption(2, true);
			updateLocationOption(5, true);
		}
		if (hasLocationOption(4)) {
			updateLocationOption(4, false);
			updateLocationOption(2, true);
			updateLocationOption(6, true);
			updateLocationOption(5, true);
		}
		trialMode = preferences.getBoolean("trialMode", false);
		dateTimeFormatBasic = preferences.getInt("dateTimeFormatBasic", 0);
		versionTrial = preferences.getBoolean("versionTrial", false);
		addFileName = preferences.getBoolean("addFileName", false);
		showNotification = preferences.getBoolean("showNotification", false);
		noTimestamp = preferences.getBoolean("noTimestamp", false);
		keepOriginal = preferences.getBoolean("keepOriginal", false);
	}

	/**
	 * Skips the write when the value is unchanged; directory must not be null, because equals is
	 * called on it.
	 */
	public static void setDirectory(String directory) {
		if (directory.equals(AppPreferences.directory)) {
			return;
		}
		SharedPreferences preferences = getPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("directory", directory);
		editor.commit();
		AppPreferences.directory = directory;
	}

	public static void setIncludeLocation(boolean includeLocation) {
		SharedPreferences preferences = getPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("includeLocation", includeLocation);
		editor.commit();
		AppPreferences.includeLocation = includeLocation;
	}

	public static void setTextMargin(int textMargin) {
		SharedPreferences preferences = getPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("textMargin", textMargin);
		editor.commit();
		AppPreferences.textMargin = textMargin;  
	}

	/**
	 * Has the same unchanged-value shortcut as setDirectory, and a null argument throws
	 * NullPointerException.
	 */
	public static void setDirectoryUri(String directoryUri) {
		if (directoryUri.equals(AppPreferences.directoryUri)) {
			return;
		}
		SharedPreferences preferences = getPreferences();		
		SharedPreferences.Editor editor = preferences.edit();	
		editor.putString("directoryUri", directoryUri);
		editor.commit();
		AppPreferences.directoryUri = directoryUri;
	}


	/**
	 * Stored under the key "on", the same key loadPreferences reads.
	 */
	public static void setStampingOn(boolean on) {
		SharedPreferences preferences = getPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("on", on);
		editor.commit();
		AppPreferences.stampingOn = on;  
	}

	public static void setTextColor(int textColor) {
		SharedPreferences preferences = getPreferences();		
		SharedPreferences.Editor editor = preferences.edit();	
		editor.putInt("textColor", textColor);
		editor.commit();
		AppPreferences.textColor = textColor;
	}
	public static void setLogoFilePath(String logoFilePath) {
		SharedPreferences preferences = getPreferences();		
		SharedPreferences.Editor editor = preferences.edit();	
		editor.putString("logoFilePath", logoFilePath);
		editor.commit();
		AppPreferences.logoFilePath = logoFilePath;
	}
	
	public static void setAutoTextSize(boolean autoTextSize) {
		SharedPreferences preferences = getPreferences();		
		SharedPreferences.Editor editor = preferences.edit();	
		editor.putBoolean("autoTextSize", autoTextSize);
		editor.commit();
		AppPreferences.autoTextSize = autoTextSize;
	}
	public static void setDateTimeFormat(int dateTimeFormat) {
		SharedPreferences preferences = getPreferences();		
		SharedPreferences.Editor editor = preferences.edit();	
		editor.putInt("dateTimeFormat", dateTimeFormat);
		editor.commit();
		AppPreferences.dateTimeFormat = dateTimeFormat;
	}
	public static void setExtraText(String extraText) {
		SharedPreferences preferences = getPreferences();		
		SharedPreferences.Editor editor = preferences.edit();	
		editor.putString("extraText", extraText);
		editor.commit();
		AppPreferences.extraText = extraText;
	}
	public static void setAutoTextMargin(boolean autoTextMargin) {
		SharedPreferences preferences = getPreferences();		
		SharedPreferences.Editor editor = preferences.edit();	
		editor.putBoolean("autoTextMargin", autoTextMargin);
		editor.commit();
		AppPreferences.autoTextMargin = autoTextMargin;
	}
	/**
	 * Refreshes the ignoreDb field from storage as a side effect; a missing key counts as false.
	 */
	public static boolean loadIgnoreDb() {
		SharedPreferences preferences = getPreferences();
		ignoreDb = preferences.getBoolean("ignoreDB", false);
		return ignoreDb;
	}

	/**
	 * Looked up on every call rather than cached, so appContext must already be set by init.
	 */
	private static SharedPreferences getPreferences() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
		return preferences;
	}
	public static void setTextBorderWidth(int textBorderWidth) {
		SharedPreferences preferences = getPreferences();		
		SharedPreferences.Editor editor = preferences.edit();	
		editor.putInt("textBorderWidth", textBorderWidth);
		editor.commit();
		AppPreferences.textBorderWidth = textBorderWidth;
	}
	public static void setFontFile(String fontFile) {
		SharedPreferences preferences = getPreferences();		
		SharedPreferences.Editor editor = preferences.edit();	
		editor.putString("fontFile", fontFile);
		editor.commit();
		AppPreferences.fontFile = fontFile;
	}

	/**
	 * Writes only when the flag actually changes.
	 */
	public static void setUseDirectoryUri(boolean useDirectoryUri) {
		if (AppPreferences.useDirectoryUri==useDirectoryUri) {			 
			return;
		}
		SharedPreferences preferences = getPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("useDirectoryUri", useDirectoryUri);
		editor.commit();
		AppPreferences.useDirectoryUri = useDirectoryUri;
	}
	public static void setTextBorderColor(int textBorderColor) {
		SharedPreferences preferences = getPreferences();		
		SharedPreferences.Editor editor = preferences.edit();	
		editor.putInt("textBorderColor", textBorderColor);
		editor.commit();
		AppPreferences.textBorderColor = textBorderColor;
	}
	/**
	 * Stores the string as given, so callers must keep the "|"-joined integer format that
	 * hasLocationOption parses part by part.
	 */
	public static void setLocationOptions(String locationOptions) {
		SharedPreferences preferences = getPreferences();		
		SharedPreferences.Editor editor = preferences.edit();	
		editor.putString("locationOptions", locationOptions);
		editor.commit();
		AppPreferences.locationOptions = locationOptions;
	}
	public static void setAddLogo(boolean addLogo) {
		SharedPreferences preferences = getPreferences();		
		SharedPreferences.Editor editor = preferences.edit();	
		editor.putBoolean("addLogo", addLogo);
		editor.commit();
		AppPreferences.addLogo = addLogo;
	}
	public static void setStampPosition(int stampPosition) {
		SharedPreferences preferences = getPreferences();		
		SharedPreferences.Editor editor = preferences.edit();	
		editor.putInt("stampPosition", stampPosition);
		editor.commit();
		AppPreferences.stampPosition = stampPosition;
	}


	public static void setUseTextBorder(boolean useTextBorder) {
		SharedPreferences preferences = getPreferences();		
		SharedPreferences.Editor editor = preferences.edit();	
		editor.putBoolean("usetextBorder", useTextBorder);
		editor.commit();
		AppPreferences.useTextBorder = useTextBorder;
	}
	public static void setTextSizeType(int textSizeType) {
		SharedPreferences preferences = getPreferences();		
		SharedPreferences.Editor editor = preferences.edit();	
		editor.putInt("textSizeType", textSizeType);
		editor.commit();
		AppPreferences.textSizeType = textSizeType;
	}
	public static void setIncludeExtraText(boolean includeExtraText) {
		SharedPreferences preferences = getPreferences();		
		SharedPreferences.Editor editor = preferences.edit();	
		editor.putBoolean("includeExtraText", includeExtraText);
		editor.commit();
		AppPreferences.includeExtraText = includeExtraText;
	}
	public static void setDateTimeFormatBasic(int dateTimeFormatBasic) {
		SharedPreferences preferences = getPreferences();		
		SharedPreferences.Editor editor = preferences.edit();	
		editor.putInt("dateTimeFormatBasic", dateTimeFormatBasic);
		editor.commit();
		AppPreferences.dateTimeFormatBasic = dateTimeFormatBasic;
	}
	public static void setVersionTrial(boolean versionTrial) {
		SharedPreferences preferences = getPreferences();		
		SharedPreferences.Editor editor = preferences.edit();	
		editor.putBoolean("versionTrial", versionTrial);
		editor.commit();
		AppPreferences.versionTrial = versionTrial;
	}
	

	/**
	 * Stored under "ignoreDB", the key loadIgnoreDb reads.
	 */
	public static void setIgnoreDb(boolean ignoreDb) {
		SharedPreferences preferences = getPreferences();		
		SharedPreferences.Editor editor = preferences.edit();	
		editor.putBoolean("ignoreDB", ignoreDb);
		editor.commit();
		AppPreferences.ignoreDb = ignoreDb;
	}

	/**
	 * The empty check comes first because "".split returns one empty part, which Integer.parseInt
	 * would reject. Otherwise the string is split on a literal "|" (escaped, since split takes a
	 * regex) and the method returns on the first matching id, e.g. 5 in "2|5" gives true. Any
	 * non-numeric part throws NumberFormatException.
	 */
	public static boolean hasLocationOption(int option) {
		if (locationOptions.equals("")) {
			return false;
		}
		String[] parts=locationOptions.split("\\|");
		for (int i=0; i<parts.length; i++) {
			if (Integer.parseInt(parts[i])==option) {
				return true;
			} 
		}
		return false;
	}

	public static void setAddFileName(boolean addFileName) {
		SharedPreferences preferences = getPreferences();		
		SharedPreferences.Editor editor = preferences.edit();	
		editor.putBoolean("addFileName", addFileName);
		editor.commit();
		AppPreferences.addFileName = addFileName;
	}

}
