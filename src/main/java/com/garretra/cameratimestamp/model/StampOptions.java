package com.garretra.cameratimestamp.model;

import android.graphics.Bitmap;
import android.graphics.Typeface;

/**
 * Settings for one stamp, held only in memory here. Most string setters turn null into "", so
 * their getters never return null. setNote, setDateFormat and setLocationIds store the value as
 * given.
 */
public class StampOptions
{

	private String prefix = "";
	private String suffix = "";
	private String text = "";
	private String dateText = "";
	private String outputDirectory = "";
	private String fileName = "";
	private int textSize = 25;
	private int textMargin = 25;
	/**
	 * Colours are packed ARGB ints in the android.graphics.Color layout, with alpha in the top
	 * byte.
	 */
	private int textColor = 0xfff0a015;
	private Bitmap overlayBitmap;
	private Typeface  typeface;
	
	private boolean showDate = false;
	private boolean showTime =false;
	private boolean showLocation =false;
	private boolean use24HourFormat =true;
	private boolean showExif = true;
	private boolean showAddress =false;
	private boolean autoMargin =true;
	private boolean showFileName =false;
	private String note = "";
	private int stampPosition = 0;
	private int backgroundAlpha =0;
	private int jpegQuality =95;
	private boolean showTimeZone =false;
	private int rotation =0;
	private int offsetX =0;
	private float lineSpacing =1.0f;
	private int shadowSize =0;
	private boolean autoAlign =false;
	private boolean tiled =false;
	private boolean showCompass =false;
	private boolean showWeather =false;
	private boolean keepExif =false;
	private String fontPath = "";
	private int lineCount =1;
	private int borderColor = 0xff322000;
	private boolean showAlbum =false;
	private int textWidth =0;
	private int rowHeight =0;
	private int columnWidth =0;
	private boolean showPreview =false;
	private String extraText ="";
	private String dateFormat ="";
	/**
	 * -1 means unset. getAlignment then picks 1 or 3 from use24HourFormat instead of returning -1.
	 */
	private int alignment =-1;
	private int shadowColor =0;
	private String locationIds ="";
	private int maxWidth =0;
	private boolean secondary = false;
	private boolean tertiary= false;
	/**
	 * AppPreferences.init passes this to DatabaseHelper.deleteStamp after copying the row.
	 */
	private int stampIndex;
	
	public int getLineCount()
	{
		return lineCount;
	}

	public int getBorderColor()
	{
		return borderColor;
	}

	public boolean isShowAlbum()
	{
		return showAlbum;
	}

	public int getRowHeight()
	{
		return rowHeight;
	}

	public int getColumnWidth()
	{
		return columnWidth;
	}

	public boolean isShowPreview()
	{
		return showPreview;
	}

	public String getExtraText()
	{
		if (extraText==null) {
			return "";
		}
		return extraText;
	}

	public boolean isKeepExif()
	{
		return keepExif;
	}

	public String getFontPath()
	{
		if (fontPath==null) {
			return "";
		}
		return fontPath;
	}

	public Bitmap getOverlayBitmap()
	{
		return overlayBitmap;
	}

	public int getTextMargin()
	{
		return textMargin;
	}

	public boolean isShowExif()
	{
		return showExif;
	}

	public String getDateFormat()
	{
		return dateFormat;
	}

	public int getAlignment()
	{
		// Unset alignment falls back to a default chosen by use24HourFormat
		if (alignment==-1) {
			if (use24HourFormat) {
				return 1;
			}
			return 3;
		}
		return alignment;
	}

	public int getShadowColor()
	{
		return shadowColor;
	}

	public String getOutputDirectory()
	{
		if (outputDirectory==null) {
			return "";
		}
		return outputDirectory;
	}

	public boolean isShowAddress()
	{
		return showAddress;
	}

	public boolean isShowFileName()
	{
		return showFileName;
	}

	public String getNote()
	{
		return note;
	}

	/**
	 * Resets only the listed fields; prefix, suffix, text, typeface, overlay, position and the
	 * rest keep their values. Some defaults differ from the field initialisers: showAlbum becomes
	 * true and locationIds becomes "0".
	 */
	public void resetToDefaults() {
		setShowExif(true);
		setUse24HourFormat(true);
		setExtraText("");
		setDateFormat("");
		setShowPreview(false);
		setShowDate(false);
		setLocationIds("0");
		setTextWidth(0);
		setShowAlbum(true);
		setBorderColor(0xff322000);
		setLineCount(1);
		setTextColor(0xfff0a015);
		setTextMargin(25);
		setAutoMargin(true);
		setJpegQuality(95);
		setShowFileName(false);
		
	}
	
	public boolean isSecondary()
	{
		return secondary;
	}

	public boolean isTertiary()
	{
		return tertiary;
	}

	public String getLocationIds()
	{
		return locationIds;
	}

	public String getPrefix()
	{
		if (prefix == null) {
			return "";
		}
		return prefix;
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
	 * locationIds holds distinct integers joined by "|" in insertion order, e.g. "2|5". Enabling 6
	 * gives "2|5|6", and enabling an id already present changes nothing. Disabling 5 rebuilds the
	 * list without it, giving "2|6", and disabling an absent id does nothing. locationIds must not
	 * be null.
	 */
	public void updateLocationOption(int option, boolean enabled) {
		if (enabled) {			
			// An empty list gets the bare number, so no leading "|" is written.
			if (locationIds.equals("")) {
				locationIds = ""+option;				
			} else 
			if (!hasLocationOption(option)) {
				locationIds += "|"+option;				
			} 
			setLocationIds(locationIds);
		} else {
			if (hasLocationOption(option)) {
				String[] parts=locationIds.split("\\|");
				String newOptions="";
				for (int i=0; i<parts.length; i++) {
					if (Integer.parseInt(parts[i])!=option) {
						// The first kept entry starts the string and later ones get a "|" prefix,
						// so no separator is doubled or left dangling.
						if (newOptions.equals("")) {
							newOptions = parts[i];
						} else {
							newOptions += "|"+parts[i];
						}
					}
				}		
				setLocationIds(newOptions);
			}
		}
	}

	public void setOverlayBitmap(Bitmap overlayBitmap)
	{
		this.overlayBitmap = overlayBitmap;
	}

	public void setTypeface(Typeface typeface)
	{
		this.typeface = typeface;
	}

	public void setPrefix(String prefix)
	{
		this.prefix = prefix == null ? "" : prefix;
	}

	public void setShowLocation(boolean showLocation)
	{
		this.showLocation = showLocation;
	}

	public String getSuffix()
	{
		return suffix == null ? "" : suffix;
	}

	public void setTextColor(int textColor)
	{
		this.textColor = textColor;
	}

	public void setSuffix(String suffix)
	{
		this.suffix = suffix == null ? "" : suffix;
	}

	public void setShowDate(boolean showDate)
	{
		this.showDate = showDate;
	}

	public String getDateText()
	{
		return dateText == null ? "" : dateText;
	}

	public void setStampPosition(int stampPosition)
	{
		this.stampPosition = stampPosition;
	}

	public void setDateText(String dateText)
	{
		this.dateText = dateText == null ? "" : dateText;
	}

	public void setShowTime(boolean showTime)
	{
		this.showTime = showTime;
	}

	public String getText()
	{
		return text == null ? "" : text;
	}

	public void setJpegQuality(int jpegQuality)
	{
		this.jpegQuality = jpegQuality;
	}

	public void setText(String text)
	{
		this.text = text == null ? "" : text;
	}

	public void setUse24HourFormat(boolean use24HourFormat)
	{
		this.use24HourFormat = use24HourFormat;
	}

	public void setBackgroundAlpha(int backgroundAlpha)
	{
		this.backgroundAlpha = backgroundAlpha;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName == null ? "" : fileName;
	}

	public void setAutoMargin(boolean autoMargin)
	{
		this.autoMargin = autoMargin;
	}

	public boolean isShowLocation()
	{
		return showLocation;
	}

	public String getFileName()
	{
		return fileName == null ? "" : fileName;
	}

	public void setRotation(int rotation)
	{
		this.rotation = rotation;
	}

	public void setExtraText(String extraText)
	{
		this.extraText = extraText == null ? "" : extraText;
	}

	public void setShowTimeZone(boolean showTimeZone)
	{
		this.showTimeZone = showTimeZone;
	}

	public int getTextSize()
	{
		return textSize;
	}

	public void setOffsetX(int offsetX)
	{
		this.offsetX = offsetX;
	}

	public void setFontPath(String fontFile)
	{
		this.fontPath = fontFile == null ? "" : fontFile;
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

	public void setDateFormat(String dateFormat)
	{
		this.dateFormat = dateFormat;
	}

	public void setTiled(boolean tiled)
	{
		this.tiled = tiled;
	}

	public boolean isShowDate()
	{
		return showDate;
	}

	public void setStampIndex(int currentId)
	{
		this.stampIndex =  currentId;
	}

	public void setOutputDirectory(String outputDirectory)
	{
		this.outputDirectory = outputDirectory == null ? "" : outputDirectory;
	}

	public void setShowCompass(boolean showCompass)
	{
		this.showCompass = showCompass;
	}

	public boolean isShowTime()
	{
		return showTime;
	}

	public void setTextWidth(int textWidth)
	{
		this.textWidth = textWidth;
	}

	public void setNote(String note)
	{
		this.note = note;
	}

	public void setShowWeather(boolean showWeather)
	{
		this.showWeather = showWeather;
	}

	public boolean isUse24HourFormat()
	{
		return use24HourFormat;
	}

	public void setLineCount(int lineCount)
	{
		this.lineCount =lineCount;
	}

	public void setLocationIds(String locationIds)
	{
		this.locationIds  =locationIds;
		
	}

	public void setShowAlbum(boolean showAlbum)
	{
		this.showAlbum = showAlbum;
	}

	public int getStampPosition()
	{
		return stampPosition;
	}

	public void setBorderColor(int borderColor)
	{
		this.borderColor =borderColor ;
	}

	public void setShowPreview(boolean showPreview)
	{
		this.showPreview = showPreview;
	}

	public int getJpegQuality()
	{
		return jpegQuality;
	}

	public void setKeepExif(boolean keepExif)
	{
		this.keepExif  =keepExif ;
	}

	public void setRowHeight(int rowHeight)
	{
		this.rowHeight =rowHeight ;
	}

	public void setColumnWidth(int columnWidth)
	{
		this.columnWidth = columnWidth;
	}

	public void setShowExif(boolean showExif)
	{
		this.showExif = showExif;
	}

	public boolean isAutoMargin()
	{
		return autoMargin;
	}

	public int getBackgroundAlpha()
	{
		return backgroundAlpha;
	}

	public void setTextMargin(int textMargin)
	{
		this.textMargin  =textMargin ;
	}

	public void setShowAddress(boolean showAddress)
	{
		this.showAddress = showAddress;
	}

	public boolean isShowTimeZone()
	{
		return showTimeZone;
	}

	public void setAlignment(int alignment)
	{
		this.alignment  =alignment ;
	}

	public void setShowFileName(boolean showFileName)
	{
		this.showFileName = showFileName;
	}

	public int getRotation()
	{
		return rotation;
	}

	public void setShadowColor(int shadowColor)
	{
		this.shadowColor =shadowColor ;
	}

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

	public int getMaxWidth()
	{
		return maxWidth;
	}

	public void setMaxWidth(int maxWidth)
	{
		this.maxWidth = maxWidth;
	}

	public float getLineSpacing()
	{
		return lineSpacing;
	}

	/**
	 * The empty check matters because "".split returns one empty segment, which Integer.parseInt
	 * would reject. Any other non-numeric segment throws NumberFormatException.
	 */
	public boolean hasLocationOption(int option) {
		if (locationIds.equals("")) {
			return false;
		}
		String[] parts=locationIds.split("\\|");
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

	public int getStampIndex()
	{
		return stampIndex;
	}

	public boolean isShowWeather()
	{
		return showWeather;
	}

	public int getTextWidth()
	{
		return textWidth;
	}


}
