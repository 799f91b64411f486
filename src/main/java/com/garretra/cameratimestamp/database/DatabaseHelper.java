/*
 * Stores the camera stamp settings in a local SQLite database. It also keeps a name/value table of
 * single string settings and a table of date format strings. One table is created but never read
 * or written here. Every public method follows the same cycle: open a connection through
 * SQLiteOpenHelper, run one query or write, close the cursor, and close the connection before
 * returning. Because of this, calls do not depend on each other's order. `getStamp` is the
 * exception: it can chain into `updateStamp` to migrate an old location setting. Schema version 12
 * is set in the constructor, and `onUpgrade` brings older files up to that layout step by step.
 */
package com.garretra.cameratimestamp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garretra.cameratimestamp.model.Option;
import com.garretra.cameratimestamp.model.StampOptions;

import java.util.ArrayList;

/**
 * SQLiteOpenHelper subclass that maps `StampOptions` and `Option` objects to rows. Callers only
 * see model objects and row counts or ids, not cursors.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Holds whichever connection the most recent method opened. Every method reassigns it at the
	 * start and closes it before returning, so no method can rely on a connection left open by
	 * another.
	 */
	private SQLiteDatabase database;

	/**
	 * Table names shared by the schema code in `onCreate`/`onUpgrade` and by the queries. Renaming
	 * one here changes the SQL everywhere, but existing installs would still have the old table
	 * name.
	 */
	private String stampTable = "cameraApp";
	private String fontTable = "textFont";
	private String nameValueTable = "nameValuePair";
	private String dateFormatTable = "dateFormatTable";

	private Context context;

	public DatabaseHelper(Context context) {
		// Version 12 must match the highest `oldVersion<=11` step in `onUpgrade`. Raising it
		// requires a new step there, or upgraded devices will miss the new columns.
		super(context, "cameratimestamp.db", null, 12);
		this.context = context;
	}

	/**
	 * Returns one more than the largest stored stamp `_id`, or 0 when the table is empty. For
	 * example, stored ids 1, 2 and 5 give 6.
	 */
	public int nextStampId(){
		int retVal = 0;
		this.database = this.getReadableDatabase();
		// The distinct `_id` values are sorted ascending, so after `moveToLast` the cursor sits on
		// the largest id.
		Cursor cursor = this.database.query(true, stampTable,new String[]{"_id"}, null, null, null, null, "_id", null);
		if(cursor!=null&&cursor.getCount()>0){
			cursor.moveToLast();
			retVal = cursor.getInt(0) + 1;
			cursor.close();
			this.database.close();
			return retVal;
		}
		if(cursor!=null){
			cursor.close();
		}
		this.database.close();
		
		return retVal;
	}
	
	/**
	 * Writes a new stamp row using the id already held in `stampOptions`, usually taken from
	 * `nextStampId`. `_id` is the primary key, so inserting an existing id fails, and `insert`
	 * then returns -1 instead of a row id.
	 */
	public long insertStamp(StampOptions stampOptions) {
			ContentValues cv = new ContentValues();
			database = this.getWritableDatabase();
			// Several columns hold values unrelated to their column names; for example,
			// `packageName` stores the last photo path and `className` stores the pending file.
			// `getStamp`, `getAllStamps` and `updateStamp` use the same pairing, so any change
			// here must be made in all four places.
			cv.put("_id", stampOptions.getId());
			cv.put("name", stampOptions.getName());
			cv.put("packageName", stampOptions.getLastPhotoPath());
			cv.put("directory", stampOptions.getPhotoDirectory());
			cv.put("className", stampOptions.getPendingFile());
			// Booleans are written as the strings "1"/"0" into INTEGER columns. SQLite's integer
			// affinity stores them as numbers, which is why the readers can test `getInt(..)==1`.
			cv.put("turnedOn", stampOptions.isEnabled()?"1":"0");
			cv.put("copyDirectory", stampOptions.getCopyDirectory());
			cv.put("textSize", stampOptions.getTextSize());
			cv.put("textColor", stampOptions.getTextColor());
			cv.put("dateTimeFormat", stampOptions.getDateFormat());
			cv.put("includeLocation", stampOptions.isIncludeLocation()?"1":"0");
			cv.put("deleteOriginal", stampOptions.isShowTime()?"1":"0");
			cv.put("autoTextSize", stampOptions.isAutoTextSize()?"1":"0");
			cv.put("photoQuality", stampOptions.getPhotoQuality());
			cv.put("useFileCreationTime", stampOptions.isUseFileTime()?"1":"0");
			cv.put("setUpCompleted", stampOptions.isReady()?"1":"0");
			cv.put("textStyle", stampOptions.getBackgroundAlpha());
			cv.put("width", stampOptions.getRotation());
			cv.put("height", stampOptions.getOffsetX());
			cv.put("sizeRatio", stampOptions.getLineSpacing());
			cv.put("useWidthHeight", stampOptions.isAutoAlign()?"1":"0");
			cv.put("useSizeRatio", stampOptions.isTiled()?"1":"0");
			cv.put("includeAddress", stampOptions.isShowCompass()?"1":"0");
			cv.put("addressFormat", stampOptions.getShadowSize());
			cv.put("autoRotate", stampOptions.isShowWeather()?"1":"0");
			cv.put("stampPosition", stampOptions.getTextPosition());
			cv.put("textBorderWidth", stampOptions.getTextBorderWidth());
			cv.put("textBorderColor", stampOptions.getTextBorderColor());
			cv.put("useTextBorder", stampOptions.isTextBorder()?"1":"0");
			cv.put("textFont", stampOptions.getRowHeight());
			cv.put("fileFormat", stampOptions.getColumnWidth());
			cv.put("includeExtraText", stampOptions.isExtraTextEnabled()?"1":"0");
			cv.put("extraText", stampOptions.getExtraText());
			cv.put("textMargin", stampOptions.getTextMargin());
			cv.put("autoTextMargin", stampOptions.isAutoMargin()?"1":"0");
			cv.put("fontFile", stampOptions.getFont());
			cv.put("textSizeType", stampOptions.getTextSizeOption());
			cv.put("locationOption", stampOptions.getLocationOption());
			cv.put("directoryUri", stampOptions.getCopyDirectoryUri());
			// These later columns store booleans as Java ints 1/0 rather than strings. Both forms
			// read back the same way.
			cv.put("useDirectoryUri", stampOptions.isUseDocumentTree()?1:0);
			cv.put("dateTimeFormatBasic", stampOptions.getBuiltInDateFormat());
			cv.put("versionTrial", stampOptions.isSecondary()?1:0);
			cv.put("lowPowerMode", stampOptions.isTertiary()?1:0);
			cv.put("addLogo", stampOptions.isAddLogo()?1:0);
			cv.put("logoFilePath", stampOptions.getLogoPath());
			// `locationOnNewLine` is always written as 0, whatever the options object holds.
			cv.put("locationOnNewLine", 0);
			cv.put("locationOptions", stampOptions.getLocationOptions());
			long ret = database.insert(stampTable, null, cv);
			
			database.close();
			
			return ret;
	}
	
	/**
	 * Stores a custom date format under the id carried by the `Option`, normally obtained from
	 * `nextDateFormatId`. The label becomes the `dateFormat` column.
	 */
	public long insertDateFormat(Option dateFormat) {
		database = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		
		cv.put("_id", dateFormat.getId());
		cv.put("dateFormat", dateFormat.getLabel());
		long ret = database.insert(dateFormatTable, null, cv);
		database.close();
		return ret;
	}
	
	/**
	 * Adds one setting. `name` is the primary key of this table, so a second insert with the same
	 * name fails and returns -1 rather than replacing the old value.
	 */
	public long insertNameValue(String name, String value){
		database = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		
		cv.put("name", name);
		cv.put("value", value);
		long ret = database.insert(nameValueTable, null, cv);
		database.close();
		return ret;
	}

	/**
	 * Loads the stamp whose `_id` equals `index`, or returns null when no row matches. Values are
	 * read by their position in the projection array below, not by column name. For example, `_id`
	 * is at position 23. Adding or reordering a projection entry shifts every later index used in
	 * the setters.
	 */
	public StampOptions getStamp(int index) {
		database = this.getReadableDatabase();
		
		// The `_id` is concatenated into the selection; as an int it can only produce a numeric
		// comparison.
		Cursor cursor = database.query(true, stampTable,new String[]{"name",
				"packageName",
				"directory",
				"className",
				"turnedOn",
				"copyDirectory",
				"textSize",
				"textColor",
				"includeLocation",
				"deleteOriginal",
				"autoTextSize",
				"dateTimeFormat",
				"photoQuality",
				"useFileCreationTime",
				"textStyle",
				"setUpCompleted",
				"width",
				"height",
				"sizeRatio",
				"useWidthHeight",
				"useSizeRatio",
				"includeAddress",
				"addressFormat",
				"_id",
				"autoRotate",
				"stampPosition",
				"textBorderWidth",
				"textBorderColor",
				"useTextBorder",
				"textFont",
				"fileFormat",
				"includeExtraText",
				"extraText",
				"textMargin",
				"autoTextMargin",
				"fontFile",
				"textSizeType",
				"locationOption",
				"directoryUri",
				"useDirectoryUri",
				"trialMode",
				"dateTimeFormatBasic",
				"versionTrial",
				"lowPowerMode",
				"addLogo",
				"logoFilePath",
				"locationOnNewLine",
				"locationOptions"
		}, "_id=" + index,
				null, null, null, null,null);
		
		StampOptions stampOptions = null;
		// `_id` is the primary key, so at most one row matches and only the first row is read.
		if(cursor!=null&&cursor.getCount()>0){
			cursor.moveToFirst();
			
			stampOptions = new StampOptions();
			
				stampOptions.setPhotoDirectory(cursor.getString(2));
				stampOptions.setName(cursor.getString(0));
				stampOptions.setLastPhotoPath(cursor.getString(1));
				stampOptions.setPendingFile(cursor.getString(3));
				stampOptions.setEnabled(cursor.getInt(4)==1);
				stampOptions.setCopyDirectory(cursor.getString(5));
				stampOptions.setTextSize(cursor.getInt(6));
				stampOptions.setTextColor(cursor.getInt(7));
				stampOptions.setIncludeLocation(cursor.getInt(8)==1);
				stampOptions.setShowTime(cursor.getInt(9)==1);
				stampOptions.setAutoTextSize(cursor.getInt(10)==1);
				stampOptions.setDateFormat(cursor.getInt(11));
				stampOptions.setPhotoQuality(cursor.getInt(12));
				stampOptions.setUseFileTime(cursor.getInt(13)==1);
				stampOptions.setBackgroundAlpha(cursor.getInt(14));
				stampOptions.setReady(cursor.getInt(15)==1);
				stampOptions.setRotation(cursor.getInt(16));
				stampOptions.setOffsetX(cursor.getInt(17));
				stampOptions.setLineSpacing(cursor.getFloat(18));
				stampOptions.setAutoAlign(cursor.getInt(19)==1);
				stampOptions.setTiled(cursor.getInt(20)==1);
				stampOptions.setShowCompass(cursor.getInt(21)==1);
				stampOptions.setShadowSize(cursor.getInt(22));
				stampOptions.setId(cursor.getInt(23));
				stampOptions.setShowWeather(cursor.getInt(24)==1);
				stampOptions.setTextPosition(cursor.getInt(25));
				stampOptions.setTextBorderWidth(cursor.getInt(26));
				stampOptions.setTextBorderColor(cursor.getInt(27));
				stampOptions.setTextBorder(cursor.getInt(28)==1);
				stampOptions.setRowHeight(cursor.getInt(29));
				stampOptions.setColumnWidth(cursor.getInt(30));
				stampOptions.setExtraTextEnabled(cursor.getInt(31)==1);
				stampOptions.setExtraText(cursor.getString(32));
				stampOptions.setTextMargin(cursor.getInt(33));
				stampOptions.setAutoMargin(cursor.getInt(34)==1);
				stampOptions.setFont(cursor.getString(35));
				stampOptions.setTextSizeOption(cursor.getInt(36));
				stampOptions.setLocationOption(cursor.getInt(37));
				stampOptions.setCopyDirectoryUri(cursor.getString(38));
				stampOptions.setUseDocumentTree(cursor.getInt(39)==1);
				// Positions 40 (`trialMode`) and 46 (`locationOnNewLine`) are in the projection
				// but not read into the object. That is why the indexes jump from 39 to 41 and
				// from 45 to 47.
				stampOptions.setBuiltInDateFormat(cursor.getInt(41));
				stampOptions.setSecondary(cursor.getInt(42)==1);
				stampOptions.setTertiary(cursor.getInt(43)==1);
				stampOptions.setAddLogo(cursor.getInt(44)==1);
				stampOptions.setLogoPath(cursor.getString(45));
				stampOptions.setLocationOptions(cursor.getString(47));
			
			cursor.close();
		}else{
			if(cursor!=null){
				cursor.close();
			}
		}

		// The connection is closed before the migration below, because `updateStamp` opens and
		// closes its own writable connection through the same field.
		database.close();
		
		// migrate the old single location option into the location options list
		if(stampOptions!=null&&stampOptions.getLocationOptions().equals("")&&stampOptions.getLocationOption()>=0){
			if(stampOptions.getLocationOption()==0){
				stampOptions.updateLocationOption(0, true);
			}else if(stampOptions.getLocationOption()==1){
				stampOptions.updateLocationOption(1, true);
			}else if(stampOptions.getLocationOption()==2){
				stampOptions.updateLocationOption(2, true);
			}else if(stampOptions.getLocationOption()==3){
				stampOptions.updateLocationOption(2, true);
				stampOptions.updateLocationOption(5, true);
			}
			// Setting -1 and saving right away makes the condition above false on later loads, so
			// each stored stamp is converted at most once. `getAllStamps` does not perform this
			// conversion.
			stampOptions.setLocationOption(-1);
			updateStamp(stampOptions);
		}

		return stampOptions;
	}
	
	/**
	 * Returns the stored value for `name`, or null when no row has that name. The name is passed
	 * as a bound argument to `name=?`, so it is never spliced into the SQL text.
	 */
	public String getNameValue(String name){
		String ret = null;
		database = this.getReadableDatabase();
		Cursor cursor = database.query(true, nameValueTable,new String[]{
				"name", "value"
			}, 
			"name=?", new String[]{String.valueOf(name)}, null, null, null,null);
		
		if(cursor!=null&&cursor.getCount()>0){
			cursor.moveToFirst();
			
			// Column 1 is `value`, the second entry in the projection.
			ret = cursor.getString(1);
			
			cursor.close();
		}else{
			if(cursor!=null){
				cursor.close();
			}
		}
		
		database.close();
		
		return ret;
	}
	
	/**
	 * Removes the date format with the given id and returns how many rows were deleted, which is 0
	 * when the id does not exist.
	 */
	public int deleteDateFormat(int dateFormatId){
		database = this.getWritableDatabase();
		int ret = database.delete(dateFormatTable, "_id=" + dateFormatId, null);
		database.close();
		return ret;
	}
	
	/**
	 * Rewrites every stored column of the row whose `_id` matches `stampOptions.getId()`. Returns
	 * the number of rows changed, so 0 means no row had that id and nothing was inserted. The
	 * column pairing must stay in step with `insertStamp` and the readers.
	 */
	public long updateStamp(StampOptions stampOptions){
		ContentValues cv = new ContentValues();
		database = this.getWritableDatabase();

		cv.put("name", stampOptions.getName());
		cv.put("packageName", stampOptions.getLastPhotoPath());
		cv.put("directory", stampOptions.getPhotoDirectory());
		cv.put("className", stampOptions.getPendingFile());
		cv.put("turnedOn", stampOptions.isEnabled()?"1":"0");
		cv.put("copyDirectory", stampOptions.getCopyDirectory());
		cv.put("textSize", stampOptions.getTextSize());
		cv.put("textColor", stampOptions.getTextColor());
		cv.put("dateTimeFormat", stampOptions.getDateFormat());
		cv.put("includeLocation", stampOptions.isIncludeLocation()?"1":"0");
		cv.put("deleteOriginal", stampOptions.isShowTime()?"1":"0");
		cv.put("autoTextSize", stampOptions.isAutoTextSize()?"1":"0");
		cv.put("photoQuality", stampOptions.getPhotoQuality());
		cv.put("useFileCreationTime", stampOptions.isUseFileTime()?"1":"0");
		cv.put("setUpCompleted", stampOptions.isReady()?"1":"0");
		cv.put("textStyle", stampOptions.getBackgroundAlpha());
		cv.put("width", stampOptions.getRotation());
		cv.put("height", stampOptions.getOffsetX());
		cv.put("sizeRatio", stampOptions.getLineSpacing());
		cv.put("useWidthHeight", stampOptions.isAutoAlign()?"1":"0");
		cv.put("useSizeRatio", stampOptions.isTiled()?"1":"0");
		cv.put("includeAddress", stampOptions.isShowCompass()?"1":"0");
		cv.put("addressFormat", stampOptions.getShadowSize());
		cv.put("autoRotate", stampOptions.isShowWeather()?"1":"0");
		cv.put("stampPosition", stampOptions.getTextPosition());
		cv.put("textBorderWidth", stampOptions.getTextBorderWidth());
		cv.put("textBorderColor", stampOptions.getTextBorderColor());
		cv.put("useTextBorder", stampOptions.isTextBorder()?"1":"0");
		cv.put("textFont", stampOptions.getRowHeight());
		cv.put("fileFormat", stampOptions.getColumnWidth());
		cv.put("includeExtraText", stampOptions.isExtraTextEnabled()?"1":"0");
		cv.put("extraText", stampOptions.getExtraText());
		cv.put("textMargin", stampOptions.getTextMargin());
		cv.put("autoTextMargin", stampOptions.isAutoMargin()?"1":"0");
		cv.put("fontFile", stampOptions.getFont());
		cv.put("textSizeType", stampOptions.getTextSizeOption());
		cv.put("locationOption", stampOptions.getLocationOption());
		cv.put("directoryUri", stampOptions.getCopyDirectoryUri());
		cv.put("useDirectoryUri", stampOptions.isUseDocumentTree()?1:0);
		// `trialMode` is always reset to 0 on update; `insertStamp` never writes it.
		cv.put("trialMode", 0);
		cv.put("dateTimeFormatBasic", stampOptions.getBuiltInDateFormat());
		cv.put("versionTrial", stampOptions.isSecondary()?1:0);
		cv.put("lowPowerMode", stampOptions.isTertiary()?1:0);
		cv.put("addLogo", stampOptions.isAddLogo()?1:0);
		cv.put("logoFilePath", stampOptions.getLogoPath());
		cv.put("locationOnNewLine", 0);
		cv.put("locationOptions", stampOptions.getLocationOptions());

		long ret = database.update(stampTable, 
					cv, 
					"_id=" + stampOptions.getId(),
					null);
		
		database.close();
		
		return ret;
	}

	/**
	 * Loads every stamp row in no particular order, using the same projection and index mapping as
	 * `getStamp`. Returns an empty list, never null, when the table is empty.
	 */
	public ArrayList<StampOptions> getAllStamps(){
		database = this.getReadableDatabase();
		// Passing false for `distinct` keeps every row. `_id` is in the projection and is the
		// primary key, so rows could not collapse anyway.
		Cursor cursor = database.query(false, stampTable,new String[]{"name",
				"packageName",
				"directory",
				"className",
				"turnedOn",
				"copyDirectory",
				"textSize",
				"textColor",
				"includeLocation",
				"deleteOriginal",
				"autoTextSize",
				"dateTimeFormat",
				"photoQuality",
				"useFileCreationTime",
				"textStyle",
				"setUpCompleted",
				"width",
				"height",
				"sizeRatio",
				"useWidthHeight",
				"useSizeRatio",
				"includeAddress",
				"addressFormat",
				"_id",
				"autoRotate",
				"stampPosition",
				"textBorderWidth",
				"textBorderColor",
				"useTextBorder",
				"textFont",
				"fileFormat",
				"includeExtraText",
				"extraText",
				"textMargin",
				"autoTextMargin",
				"fontFile",
				"textSizeType",
				"locationOption",
				"directoryUri",
				"useDirectoryUri",
				"trialMode",
				"dateTimeFormatBasic",
				"versionTrial",
				"lowPowerMode",
				"addLogo",
				"logoFilePath",
				"locationOnNewLine",
				"locationOptions"
		}, null,
				null, null, null, null,null);
		
		ArrayList<StampOptions> stamps = new ArrayList<StampOptions>();
		if(cursor!=null&&cursor.getCount()>0){
			// The first row is filled before the loop, and `moveToNext` then visits the rest. Each
			// row gets a new `StampOptions`, so the list never shares one object between entries.
			cursor.moveToFirst();
			
			StampOptions stampOptions = new StampOptions();

				stampOptions.setPhotoDirectory(cursor.getString(2));
				stampOptions.setName(cursor.getString(0));
				stampOptions.setLastPhotoPath(cursor.getString(1));
				stampOptions.setPendingFile(cursor.getString(3));
				stampOptions.setEnabled(cursor.getInt(4)==1);
				stampOptions.setCopyDirectory(cursor.getString(5));
				stampOptions.setTextSize(cursor.getInt(6));
				stampOptions.setTextColor(cursor.getInt(7));
				stampOptions.setIncludeLocation(cursor.getInt(8)==1);
				stampOptions.setShowTime(cursor.getInt(9)==1);
				stampOptions.setAutoTextSize(cursor.getInt(10)==1);
				stampOptions.setDateFormat(cursor.getInt(11));
				stampOptions.setPhotoQuality(cursor.getInt(12));
				stampOptions.setUseFileTime(cursor.getInt(13)==1);
				stampOptions.setBackgroundAlpha(cursor.getInt(14));
				stampOptions.setReady(cursor.getInt(15)==1);
				stampOptions.setRotation(cursor.getInt(16));
				stampOptions.setOffsetX(cursor.getInt(17));
				stampOptions.setLineSpacing(cursor.getFloat(18));
				stampOptions.setAutoAlign(cursor.getInt(19)==1);
				stampOptions.setTiled(cursor.getInt(20)==1);
				stampOptions.setShowCompass(cursor.getInt(21)==1);
				stampOptions.setShadowSize(cursor.getInt(22));
				stampOptions.setId(cursor.getInt(23));
				stampOptions.setShowWeather(cursor.getInt(24)==1);
				stampOptions.setTextPosition(cursor.getInt(25));
				stampOptions.setTextBorderWidth(cursor.getInt(26));
				stampOptions.setTextBorderColor(cursor.getInt(27));
				stampOptions.setTextBorder(cursor.getInt(28)==1);
				stampOptions.setRowHeight(cursor.getInt(29));
				stampOptions.setColumnWidth(cursor.getInt(30));
				stampOptions.setExtraTextEnabled(cursor.getInt(31)==1);
				stampOptions.setExtraText(cursor.getString(32));
				stampOptions.setTextMargin(cursor.getInt(33));
				stampOptions.setAutoMargin(cursor.getInt(34)==1);
				stampOptions.setFont(cursor.getString(35));
				stampOptions.setTextSizeOption(cursor.getInt(36));
				stampOptions.setLocationOption(cursor.getInt(37));
				stampOptions.setCopyDirectoryUri(cursor.getString(38));
				stampOptions.setUseDocumentTree(cursor.getInt(39)==1);
				stampOptions.setBuiltInDateFormat(cursor.getInt(41));
				stampOptions.setSecondary(cursor.getInt(42)==1);
				stampOptions.setTertiary(cursor.getInt(43)==1);
				stampOptions.setAddLogo(cursor.getInt(44)==1);
				stampOptions.setLogoPath(cursor.getString(45));
				stampOptions.setLocationOptions(cursor.getString(47));
			
			stamps.add(stampOptions);
			while(cursor.moveToNext()){
				stampOptions = new StampOptions();

					stampOptions.setPhotoDirectory(cursor.getString(2));
					stampOptions.setName(cursor.getString(0));
					stampOptions.setLastPhotoPath(cursor.getString(1));
					stampOptions.setPendingFile(cursor.getString(3));
					stampOptions.setEnabled(cursor.getInt(4)==1);
					stampOptions.setCopyDirectory(cursor.getString(5));
					stampOptions.setTextSize(cursor.getInt(6));
					stampOptions.setTextColor(cursor.getInt(7));
					stampOptions.setIncludeLocation(cursor.getInt(8)==1);
					stampOptions.setShowTime(cursor.getInt(9)==1);
					stampOptions.setAutoTextSize(cursor.getInt(10)==1);
					stampOptions.setDateFormat(cursor.getInt(11));
					stampOptions.setPhotoQuality(cursor.getInt(12));
					stampOptions.setUseFileTime(cursor.getInt(13)==1);
					stampOptions.setBackgroundAlpha(cursor.getInt(14));
					stampOptions.setReady(cursor.getInt(15)==1);
					stampOptions.setRotation(cursor.getInt(16));
					stampOptions.setOffsetX(cursor.getInt(17));
					stampOptions.setLineSpacing(cursor.getFloat(18));
					stampOptions.setAutoAlign(cursor.getInt(19)==1);
					stampOptions.setTiled(cursor.getInt(20)==1);
					stampOptions.setShowCompass(cursor.getInt(21)==1);
					stampOptions.setShadowSize(cursor.getInt(22));
					stampOptions.setId(cursor.getInt(23));
					stampOptions.setShowWeather(cursor.getInt(24)==1);
					stampOptions.setTextPosition(cursor.getInt(25));
					stampOptions.setTextBorderWidth(cursor.getInt(26));
					stampOptions.setTextBorderColor(cursor.getInt(27));
					stampOptions.setTextBorder(cursor.getInt(28)==1);
					stampOptions.setRowHeight(cursor.getInt(29));
					stampOptions.setColumnWidth(cursor.getInt(30));
					stampOptions.setExtraTextEnabled(cursor.getInt(31)==1);
					stampOptions.setExtraText(cursor.getString(32));
					stampOptions.setTextMargin(cursor.getInt(33));
					stampOptions.setAutoMargin(cursor.getInt(34)==1);
					stampOptions.setFont(cursor.getString(35));
					stampOptions.setTextSizeOption(cursor.getInt(36));
					stampOptions.setLocationOption(cursor.getInt(37));
					stampOptions.setCopyDirectoryUri(cursor.getString(38));
					stampOptions.setUseDocumentTree(cursor.getInt(39)==1);
					stampOptions.setBuiltInDateFormat(cursor.getInt(41));
					stampOptions.setSecondary(cursor.getInt(42)==1);
					stampOptions.setTertiary(cursor.getInt(43)==1);
					stampOptions.setAddLogo(cursor.getInt(44)==1);
					stampOptions.setLogoPath(cursor.getString(45));
					stampOptions.setLocationOptions(cursor.getString(47));
				
				stamps.add(stampOptions);
			}
			
			cursor.close();
		}else{
			if(cursor!=null){
				cursor.close();
			}
		}
		
		database.close();
		
		return stamps;
	}
	
	/**
	 * Deletes the stamp row with the given `_id` and returns the number of rows removed (0 or 1,
	 * since `_id` is the primary key).
	 */
	public int deleteStamp(int stampIndex) {
		database = this.getWritableDatabase();
		int ret = database.delete(stampTable, "_id=" + stampIndex, null);
		database.close();
		return ret;
	}
	
	/**
	 * Returns all custom date formats as `Option` objects, ordered by ascending id, or an empty
	 * list when none are stored.
	 */
	public ArrayList<Option> getAllDateFormats(){
		database = this.getReadableDatabase();
		// `distinct` is true, but each row includes its primary key, so no rows are merged.
		Cursor cursor = database.query(true,dateFormatTable, new String[]{"_id","dateFormat"}, 
				null, null, null, null, "_id ASC",null);
		
		ArrayList<Option> dateFormats = new ArrayList<Option>();
		if(cursor!=null&&cursor.getCount()>0){
			cursor.moveToFirst();
			
			Option dateformat = new Option();
			dateformat.setId(cursor.getInt(0));
			dateformat.setLabel(cursor.getString(1));
			dateFormats.add(dateformat);
			while(cursor.moveToNext()){
				dateformat = new Option();
				dateformat.setId(cursor.getInt(0));
				dateformat.setLabel(cursor.getString(1));
				dateFormats.add(dateformat);
			}
			cursor.close();
		}else{
			if(cursor!=null){
				cursor.close();
			}
		}
		
		database.close();
		
		return dateFormats;
	}
	
	/**
	 * Returns the largest date format id plus one, or 1000 when the table is empty. For example,
	 * ids 1000 and 1001 give 1002. The 1000 floor applies only to an empty table: if the only
	 * stored id were 3, the result would be 4.
	 */
	public int nextDateFormatId() {
		int retVal = 1000;
		this.database = this.getReadableDatabase();
		// As in `nextStampId`, ascending `_id` order puts the largest id on the last row.
		Cursor cursor = this.database.query(true, dateFormatTable,new String[]{"_id"}, null, null, null, null, "_id", null);
		if(cursor!=null&&cursor.getCount()>0){
			cursor.moveToLast();
			retVal = cursor.getInt(0) + 1;
			cursor.close();
			this.database.close();
			return retVal;
		}
		if(cursor!=null){
			cursor.close();
		}
		this.database.close();
		
		return retVal;
	}
	
	/**
	 * Creates all four tables for a fresh install at the current version. `onUpgrade` is not run
	 * in that case, so every column added by an upgrade step must also appear here. Column order
	 * in the CREATE statement does not matter to the readers, which use their own projection
	 * order.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// time stamp table
		db.execSQL("create table " + stampTable
				+ " (_id INTEGER PRIMARY KEY," + 
				"name" + " TEXT," + 
				"packageName" + " TEXT," + 
				"className" + " TEXT," + 
				"turnedOn" + " INTEGER," + 
				"copyDirectory" + " TEXT," + 
				"textSize" + " INTEGER," + 
				"photoQuality" + " INTEGER," + 
				"dateTimeFormat" + " INTEGER," + 
				"textStyle" + " INTEGER," + 
				"autoTextSize" + " INTEGER," + 
				"useFileCreationTime" + " INTEGER," + 
				"textColor" + " INTEGER," + 
				"includeLocation" + " INTEGER," +  
				"deleteOriginal" + " INTEGER," +
				"setUpCompleted" + " INTEGER," + 
				"width" + " INTEGER," + 
				"height" + " INTEGER," + 
				"sizeRatio" + " REAL," + 
				"useWidthHeight" + " INTEGER," + 
				"useSizeRatio" + " INTEGER," + 
				"includeAddress" + " INTEGER," + 
				"addressFormat" + " INTEGER," + 
				"directory" + " TEXT," + 
				"autoRotate" + " INTEGER," + 
				"stampPosition" + " INTEGER," + 
				"textBorderWidth" + " INTEGER," + 
				"textBorderColor" + " INTEGER," + 
				"useTextBorder" + " INTEGER," + 
				"textFont" + " INTEGER," + 
				"fileFormat" + " INTEGER," + 
				"includeExtraText" + " INTEGER," + 
				"locationOnNewLine" + " INTEGER," + 
				"extraText" + " TEXT," + 
				"textMargin" + " INTEGER," + 
				"autoTextMargin" + " INTEGER," + 
				"fontFile" + " TEXT," + 
				"textSizeType" + " INTEGER," + 
				"locationOption" + " INTEGER," + 
				"directoryUri" + " TEXT," + 
				"useDirectoryUri" + " INTEGER," + 
				"trialMode" + " INTEGER," + 
				"versionTrial" + " INTEGER," + 
				"lowPowerMode" + " INTEGER," + 
				"dateTimeFormatBasic" + " INTEGER," +
				"addLogo" + " INTEGER," +
				"logoFilePath" + " TEXT," +
				"locationOptions" + " TEXT" +
				");");
		// name value table
		db.execSQL("create table " + nameValueTable
				+ " (" + 
				"name" + " TEXT PRIMARY KEY," + 
				"value" + " TEXT" + 
				");");
		// font table
		db.execSQL("create table " + fontTable
				+ " (_id INTEGER INTEGER PRIMARY KEY," + 
				"name" + " TEXT" + 
				");");
		// date format table
		db.execSQL("create table " + dateFormatTable
				+ " (_id INTEGER PRIMARY KEY," + 
				"dateFormat" + " TEXT" + 
				");");
	}

	/**
	 * Each block adds the columns or tables introduced in one schema version. Every block runs for
	 * all older versions, so the steps accumulate. For example, upgrading from version 9 runs the
	 * `<=9`, `<=10` and `<=11` blocks, adding `addLogo`, `logoFilePath`, `locationOnNewLine` and
	 * `locationOptions`. The DEFAULT clauses fill in values for rows that already exist.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Version 1 is the lowest schema, so `==1` here behaves like `<=1`. The same holds for the
		// `==` lists in the next two blocks.
		if(oldVersion==1){
			db.execSQL("ALTER TABLE "+stampTable+" ADD "+"textBorderWidth"+" INTEGER DEFAULT 2");
			db.execSQL("ALTER TABLE "+stampTable+" ADD "+"textBorderColor"+" INTEGER DEFAULT -13492224");
			db.execSQL("ALTER TABLE "+stampTable+" ADD "+"useTextBorder"+" INTEGER DEFAULT 0");
			db.execSQL("ALTER TABLE "+stampTable+" ADD "+"textFont"+" INTEGER DEFAULT 0");
			db.execSQL("ALTER TABLE "+stampTable+" ADD "+"fileFormat"+" INTEGER DEFAULT 0");
			
			// font table
			db.execSQL("create table " + fontTable
					+ " (_id INTEGER INTEGER PRIMARY KEY," + 
					"name" + " TEXT" + 
					");");
		}

		// Files from versions 1 and 2 lack the extra text columns. Existing stamps get the feature
		// turned off (0) with empty text.
		if(oldVersion==1||oldVersion==2){
			db.execSQL("ALTER TABLE "+stampTable+" ADD "+"includeExtraText"+" INTEGER DEFAULT 0");
			db.execSQL("ALTER TABLE "+stampTable+" ADD "+"extraText"+" TEXT DEFAULT ''");
		}

		// Existing stamps receive a margin of 5 with automatic margin turned on (1).
		if(oldVersion==1||oldVersion==2||oldVersion==3){
			db.execSQL("ALTER TABLE "+stampTable+" ADD "+"textMargin"+" INTEGER DEFAULT 5");
			db.execSQL("ALTER TABLE "+stampTable+" ADD "+"autoTextMargin"+" INTEGER DEFAULT 1");
		}

		// The date format table first appears at version 5, so it is created for any older file.
		if(oldVersion<=4){
			// date format table
			db.execSQL("create table " + dateFormatTable
					+ " (_id INTEGER PRIMARY KEY," + 
					"dateFormat" + " TEXT" + 
					");");
		}
		
		// `textSizeType` defaults to -1 for existing rows, unlike the 0 defaults used elsewhere.
		if(oldVersion<=5){
			db.execSQL("ALTER TABLE "+stampTable+" ADD "+"fontFile"+" TEXT DEFAULT ''");
			db.execSQL("ALTER TABLE "+stampTable+" ADD "+"textSizeType"+" INTEGER DEFAULT -1");
			db.execSQL("ALTER TABLE "+stampTable+" ADD "+"locationOption"+" INTEGER DEFAULT 0");

		}
		
		if(oldVersion<=6){
			db.execSQL("ALTER TABLE "+stampTable+" ADD "+"directoryUri"+" TEXT DEFAULT ''");
			db.execSQL("ALTER TABLE "+stampTable+" ADD "+"useDirectoryUri"+" INTEGER DEFAULT 0");
			db.execSQL("ALTER TABLE "+stampTable+" ADD "+"trialMode"+" INTEGER DEFAULT 0");
			db.execSQL("ALTER TABLE "+stampTable+" ADD "+"dateTimeFormatBasic"+" INTEGER DEFAULT 0");
		}
		
		if(oldVersion<=7){
			db.execSQL("ALTER TABLE "+stampTable+" ADD "+"versionTrial"+" INTEGER DEFAULT 0");
		}

		if(oldVersion<=8){
			db.execSQL("ALTER TABLE "+stampTable+" ADD "+"lowPowerMode"+" INTEGER DEFAULT 0");
		}

		// Adds logo support, turned off (0) with an empty path, for existing stamps.
		if(oldVersion<=9){
			db.execSQL("ALTER TABLE "+stampTable+" ADD "+"addLogo"+" INTEGER DEFAULT 0");
			db.execSQL("ALTER TABLE "+stampTable+" ADD "+"logoFilePath"+" TEXT DEFAULT ''");
		}

		if(oldVersion<=10){
			db.execSQL("ALTER TABLE "+stampTable+" ADD "+"locationOnNewLine"+" INTEGER DEFAULT 0");
		}

		// Existing rows get '' here. On the next load, `getStamp` sees that empty text and
		// converts their old `locationOption` into this list.
		if(oldVersion<=11){
			db.execSQL("ALTER TABLE "+stampTable+" ADD "+"locationOptions"+" TEXT DEFAULT ''");
		}

	}

}
