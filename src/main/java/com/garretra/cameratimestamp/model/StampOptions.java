/*
 * Holds the options for one stamp as a mutable bean: text size, margin, colour and border,
 * position, logo, font, extra text, date formats, location choices, output directories and a
 * database id. Fields start at the values shown, and resetToDefaults restores a subset of them.
 * Location choices are a "|"-joined string of integer ids, changed through updateLocationOption
 * and queried through hasLocationOption. AppPreferences.init reads one of these through its
 * getters to seed the stored preferences, then deletes its row by getId.
 */
package com.garretra.cameratimestamp.model;

import android.graphics.Bitmap;
import android.graphics.Typeface;

/**
 * Settings for one stamp, held only in memory here. Most string setters turn null into "", so
 * their getters never return null. setLogoPath, setFont and setLocationOptions store the value as
 * given.
 */
public class StampOptions
{

	private String name = "";
	private String lastPhotoPath = "";
	private String pendingFile = "";
	private String photoDirectory = "";
	private String copyDirectoryUri = "";
	private String copyDirectory = "";
	/**
	 * textSize, textMargin and textColor, like the border width and colour below, start at the
	 * same values AppPreferences uses as its defaults.
	 */
	private int textSize = 25;
	private int textMargin = 25;
	private int textColor = 0xfff0a015;
	private Bitmap thumbnail;
	private Typeface  typeface;
	
	private boolean includeLocation = false;
	private boolean showTime =false;
	private boolean enabled =false;
	private boolean autoTextSize =true;
	private boolean autoMargin = true;
	private boolean useDocumentTree =false;
	private boolean useFileTime =true;
	private boolean addLogo =false;
	private String logoPath = "";
	private int dateFormat = 0;
	private int backgroundAlpha =0;
	private int photoQuality =95;
	private boolean ready =false;
	private int rotation =0;
	private int offsetX =0;
	private float lineSpacing =1.0f;
	private int shadowSize =0;
	private boolean autoAlign =false;
	private boolean tiled =false;
	private boolean showCompass =false;
	private boolean showWeather =false;
	private boolean overwriteDate =false;
	private String typedDate = "";
	private int textBorderWidth =1;
	private int textBorderColor = 0xff322000;
	private boolean textBorder =false;
	private int textPosition =0;
	private int rowHeight =0;
	private int columnWidth =0;
	private boolean extraTextEnabled =false;
	private String extraText ="";
	private String font ="";
	/**
	 * -1 means unset. getTextSizeOption then picks 1 or 3 from autoTextSize instead of returning -1.
	 */
	private int textSizeOption =-1;
	private int locationOption =0;
	/**
	 * Distinct integer ids joined by "|"; "" means none, and hasLocationOption needs it to be
	 * non-null.
	 */
	private String locationOptions ="";
	private int builtInDateFormat =0;
	private boolean secondary = false;
	private boolean tertiary= false;
	/**
	 * Stays 0 until setId is called; AppPreferences.init passes it to DatabaseHelper.deleteStamp.
	 */
	private int id;
	
	public int getTextBorderWidth()
	{
		return textBorderWidth;
	}

	public int getTextBorderColor()
	{
		return textBorderColor;
	}

	public boolean isTextBorder()
	{
		return textBorder;
	}

	public int getRowHeight()
	{
		return rowHeight;
	}

	public int getColumnWidth()
	{
		return columnWidth;
	}

	public boolean isExtraTextEnabled()
	{
		return extraTextEnabled;
	}

	public String getExtraText()
	{
		if (extraText==null) {
			return "";
		}
		return extraText;
	}

	public boolean isOverwriteDate()
	{
		return overwriteDate;
	}

	public String getTypedDate()
	{
		if (typedDate==null) {
			return "";
		}
		return typedDate;
	}

	public Bitmap getThumbnail()
	{
		return thumbnail;
	}

	public int getTextMargin()
	{
		return textMargin;
	}

	/**
	 * AppPreferences.init stores this as its autoTextMargin setting.
	 */
	public boolean isAutoMargin()
	{
		return autoMargin;
	}

	/**
	 * May be null, since setFont stores its argument unchanged; AppPreferences.init passes it
	 * straight to setFontFile.
	 */
	public String getFont()
	{
		return font;
	}

	public int getTextSizeOption()
	{
		// Unset text size option falls back to a default chosen by autoTextSize
		if (textSizeOption==-1) {
			if (autoTextSize) {
				return 1;
			}
			return 3;
		}
		return textSizeOption;
	}

	public int getLocationOption()
	{
		return locationOption;
	}

	public String getCopyDirectoryUri()
	{
		if (copyDirectoryUri==null) {
			return "";
		}
		return copyDirectoryUri;
	}

	/**
	 * AppPreferences.init stores this as its useDirectoryUri setting.
	 */
	public boolean isUseDocumentTree()
	{
		return useDocumentTree;
	}

	public boolean isAddLogo()
	{
		return addLogo;
	}

	/**
	 * May be null for the same reason as getFont; AppPreferences.init passes it to
	 * setLogoFilePath.
	 */
	public String getLogoPath()
	{
		return logoPath;
	}

	/**
	 * Resets only the listed fields; name, last photo, pending file, typeface, thumbnail, date format and the
	 * rest keep their values. Some defaults differ from the field initialisers: textBorder becomes
	 * true and locationOptions becomes "0".
	 */
	public void resetToDefaults() {
		setAutoMargin(true);
		// autoTextSize is reset but textSizeOption is not, so an unset option makes
		// getTextSizeOption return 1 afterwards.
		setAutoTextSize(true);
		setExtraText("");
		setFont("");
		setExtraTextEnabled(false);
		setIncludeLocation(false);
		// Because the list now holds id 0, hasLocationOption(0) becomes true after a reset.
		setLocationOptions("0");
		setTextPosition(0);
		setTextBorder(true);
		setTextBorderColor(0xff322000);
		setTextBorderWidth(1);
		setTextColor(0xfff0a015);
		setTextMargin(25);
		setUseFileTime(true);
		setPhotoQuality(95);
		setAddLogo(false);
		
	}
	
	public boolean isSecondary()
	{
		return secondary;
	}

	public boolean isTertiary()
	{
		return tertiary;
	}

	public String getLocationOptions()
	{
		return locationOptions;
	}

	public String getName()
	{
		if (name == null) {
			return "";
		}
		return name;
	}

	public void setLineSpacing(float lineSpacing)
	{
		this.lineSpacing  =lineSpacing;
	}

	public void setTextSize(int textSize)
	{
		this.textSize = textSize;
	}

	/**
	 * locationOptions holds distinct integers joined by "|" in insertion order, e.g. "2|5". Enabling 6
	 * gives "2|5|6", and enabling an id already present changes nothing. Disabling 5 rebuilds the
	 * list without it, giving "2|6", and disabling an absent id does nothing. locationOptions must not
	 * be null.
	 */
	public void updateLocationOption(int option, boolean enabled) {
		if (enabled) {			
			// Handled separately so a first id is stored as "6", not "|6".
			if (locationOptions.equals("")) {
				locationOptions = ""+option;				
			} else 
			if (!hasLocationOption(option)) {
				// The hasLocationOption check keeps ids distinct; without it, enabling 5 twice on
				// "2|5" would give "2|5|5".
				locationOptions += "|"+option;				
			} 
			// Runs even when nothing changed; the setter just stores the same string again.
			setLocationOptions(locationOptions);
		} else {
			if (hasLocationOption(option)) {
				// split takes a regex, so "|" must be escaped; unescaped, it would split between
				// every character.
				String[] parts=locationOptions.split("\\|");
				String newOptions="";
				for (int i=0; i<parts.length; i++) {
					if (Integer.parseInt(parts[i])!=option) {
						// The first kept part starts the string so no leading "|" appears. If the
						// removed id was the only one, the result is "".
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

	public void setThumbnail(Bitmap thumbnail)
	{
		this.thumbnail = thumbnail;
	}

	public void setTypeface(Typeface typeface)
	{
		this.typeface = typeface;
	}

	public void setName(String name)
	{
		this.name = name == null ? "" : name;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public String getLastPhotoPath()
	{
		return lastPhotoPath == null ? "" : lastPhotoPath;
	}

	public void setTextColor(int textColor)
	{
		this.textColor = textColor;
	}

	public void setLastPhotoPath(String lastPhotoPath)
	{
		this.lastPhotoPath = lastPhotoPath == null ? "" : lastPhotoPath;
	}

	public void setIncludeLocation(boolean includeLocation)
	{
		this.includeLocation = includeLocation;
	}

	public String getPhotoDirectory()
	{
		return photoDirectory == null ? "" : photoDirectory;
	}

	public void setDateFormat(int dateFormat)
	{
		this.dateFormat = dateFormat;
	}

	public void setPhotoDirectory(String photoDirectory)
	{
		this.photoDirectory = photoDirectory == null ? "" : photoDirectory;
	}

	public void setShowTime(boolean showTime)
	{
		this.showTime = showTime;
	}

	public String getPendingFile()
	{
		return pendingFile == null ? "" : pendingFile;
	}

	public void setPhotoQuality(int photoQuality)
	{
		this.photoQuality = photoQuality;
	}

	public void setPendingFile(String pendingFile)
	{
		this.pendingFile = pendingFile == null ? "" : pendingFile;
	}

	public void setAutoTextSize(boolean autoTextSize)
	{
		this.autoTextSize = autoTextSize;
	}

	public void setBackgroundAlpha(int backgroundAlpha)
	{
		this.backgroundAlpha = backgroundAlpha;
	}

	public void setCopyDirectory(String copyDirectory)
	{
		this.copyDirectory = copyDirectory == null ? "" : copyDirectory;
	}

	public void setUseFileTime(boolean useFileTime)
	{
		this.useFileTime = useFileTime;
	}

	/**
	 * AppPreferences.init copies this into its stamping on/off setting.
	 */
	public boolean isEnabled()
	{
		return enabled;
	}

	public String getCopyDirectory()
	{
		return copyDirectory == null ? "" : copyDirectory;
	}

	public void setRotation(int rotation)
	{
		this.rotation = rotation;
	}

	public void setExtraText(String extraText)
	{
		this.extraText = extraText == null ? "" : extraText;
	}

	public void setReady(boolean ready)
	{
		this.ready = ready;
	}

	public int getTextSize()
	{
		return textSize;
	}

	public void setOffsetX(int offsetX)
	{
		this.offsetX = offsetX;
	}

	public void setTypedDate(String typedDate)
	{
		this.typedDate = typedDate == null ? "" : typedDate;
	}

	public void setAutoAlign(boolean autoAlign)
	{
		this.autoAlign = autoAlign;
	}

	public int getTextColor()
	{
		return textColor;
	}

	public void setShadowSize(int shadowSize)
	{
		this.shadowSize = shadowSize;
	}

	public void setFont(String font)
	{
		this.font = font;
	}

	public void setTiled(boolean tiled)
	{
		this.tiled = tiled;
	}

	public boolean isIncludeLocation()
	{
		return includeLocation;
	}

	public void setId(int id)
	{
		this.id =  id;
	}

	public void setCopyDirectoryUri(String copyDirectoryUri)
	{
		this.copyDirectoryUri = copyDirectoryUri == null ? "" : copyDirectoryUri;
	}

	public void setShowCompass(boolean showCompass)
	{
		this.showCompass = showCompass;
	}

	public boolean isShowTime()
	{
		return showTime;
	}

	public void setTextPosition(int textPosition)
	{
		this.textPosition = textPosition;
	}

	public void setLogoPath(String logoPath)
	{
		this.logoPath = logoPath;
	}

	public void setShowWeather(boolean showWeather)
	{
		this.showWeather = showWeather;
	}

	public boolean isAutoTextSize()
	{
		return autoTextSize;
	}

	public void setTextBorderWidth(int textBorderWidth)
	{
		this.textBorderWidth =textBorderWidth;
	}

	public void setLocationOptions(String locationOptions)
	{
		this.locationOptions  =locationOptions;
		
	}

	public void setTextBorder(boolean textBorder)
	{
		this.textBorder = textBorder;
	}

	public int getDateFormat()
	{
		return dateFormat;
	}

	public void setTextBorderColor(int textBorderColor)
	{
		this.textBorderColor =textBorderColor ;
	}

	public void setExtraTextEnabled(boolean extraTextEnabled)
	{
		this.extraTextEnabled = extraTextEnabled;
	}

	public int getPhotoQuality()
	{
		return photoQuality;
	}

	public void setOverwriteDate(boolean overwriteDate)
	{
		this.overwriteDate  =overwriteDate ;
	}

	public void setRowHeight(int rowHeight)
	{
		this.rowHeight =rowHeight ;
	}

	public void setColumnWidth(int columnWidth)
	{
		this.columnWidth = columnWidth;
	}

	public void setAutoMargin(boolean autoMargin)
	{
		this.autoMargin = autoMargin;
	}

	public boolean isUseFileTime()
	{
		return useFileTime;
	}

	public int getBackgroundAlpha()
	{
		return backgroundAlpha;
	}

	public void setTextMargin(int textMargin)
	{
		this.textMargin  =textMargin ;
	}

	public void setUseDocumentTree(boolean useDocumentTree)
	{
		this.useDocumentTree = useDocumentTree;
	}

	public boolean isReady()
	{
		return ready;
	}

	/**
	 * getTextSizeOption returns any value other than -1 unchanged, including 0.
	 */
	public void setTextSizeOption(int textSizeOption)
	{
		this.textSizeOption  =textSizeOption ;
	}

	public void setAddLogo(boolean addLogo)
	{
		this.addLogo = addLogo;
	}

	public int getRotation()
	{
		return rotation;
	}

	/**
	 * A single int, separate from the locationOptions list; AppPreferences.init does not copy it.
	 */
	public void setLocationOption(int locationOption)
	{
		this.locationOption =locationOption ;
	}

	/**
	 * AppPreferences.init copies this flag into its versionTrial setting.
	 */
	public void setSecondary(boolean secondary)
	{
		this.secondary  =secondary ;

	}

	public int getOffsetX()
	{
		return offsetX;
	}

	public void setTertiary(boolean tertiary)
	{
		this.tertiary = tertiary;
	}

	/**
	 * AppPreferences.init copies this into dateTimeFormatBasic, while getDateFormat feeds
	 * dateTimeFormat.
	 */
	public int getBuiltInDateFormat()
	{
		return builtInDateFormat;
	}

	public void setBuiltInDateFormat(int builtInDateFormat)
	{
		this.builtInDateFormat = builtInDateFormat;
	}

	public float getLineSpacing()
	{
		return lineSpacing;
	}

	/**
	 * Checks for "" first because "".split yields one empty part, which Integer.parseInt rejects.
	 * Returns on the first part equal to option, e.g. 2 in "2|5|6" after one comparison. A
	 * non-numeric part throws NumberFormatException, and a null list throws NullPointerException.
	 */
	public boolean hasLocationOption(int option) {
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

	public int getShadowSize()
	{
		return shadowSize;
	}

	public boolean isAutoAlign()
	{
		return autoAlign;
	}

	public boolean isTiled()
	{
		return tiled;
	}

	public boolean isShowCompass()
	{
		return showCompass;
	}

	public int getId()
	{
		return id;
	}

	public boolean isShowWeather()
	{
		return showWeather;
	}

	/**
	 * AppPreferences.init copies this into its stampPosition setting.
	 */
	public int getTextPosition()
	{
		return textPosition;
	}


}
