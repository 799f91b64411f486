/*
 * Checks DatabaseHelper on Robolectric's SQLite. Stamps keep every field through insert, read,
 * update and delete, and the next ids follow the largest stored id. Date formats come back ordered
 * by id, and name-value pairs keep their first value. An old single location option moves into the
 * list when read, and a version-one database upgrades in place. fullStamp and fields work as a
 * pair: fields joins every getter into one string, so one assertEquals compares whole stamps and
 * shows which part differs.
 */
package com.garretra.cameratimestamp.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.garretra.cameratimestamp.model.Option;
import com.garretra.cameratimestamp.model.StampOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	/**
	 * The tests expect an empty database at the start, as nextIdsFollowTheLargestId shows when
	 * nextStampId returns 0.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private final DatabaseHelper db = new DatabaseHelper(context);

	/** A stamp whose every stored field differs from its default. */
	static StampOptions fullStamp(int id) {
		StampOptions s = new StampOptions();
		s.setId(id);
		s.setName("Camera");
		s.setLastPhotoPath("/thumbs/last.jpg");
		s.setPhotoDirectory("/sdcard/DCIM/Camera");
		s.setPendingFile("/pending.jpg");
		s.setEnabled(true);
		s.setCopyDirectory("/sdcard/Stamped");
		s.setTextSize(31);
		s.setTextColor(0xff112233);
		s.setIncludeLocation(true);
		s.setShowTime(true);
		s.setAutoTextSize(false);
		s.setDateFormat(1002);
		s.setPhotoQuality(77);
		s.setUseFileTime(false);
		s.setBackgroundAlpha(9);
		s.setReady(true);
		s.setRotation(11);
		s.setOffsetX(12);
		s.setLineSpacing(1.5f);
		s.setAutoAlign(true);
		s.setTiled(true);
		s.setShowCompass(true);
		s.setShadowSize(13);
		s.setShowWeather(true);
		s.setTextPosition(5);
		s.setTextBorderWidth(4);
		s.setTextBorderColor(0xff445566);
		s.setTextBorder(true);
		s.setRowHeight(14);
		s.setColumnWidth(15);
		s.setExtraTextEnabled(true);
		s.setExtraText("Trip");
		s.setTextMargin(17);
		s.setAutoMargin(false);
		s.setFont("DejaVuSans.ttf");
		s.setTextSizeOption(3);
		// Option -1 with the list "2|9" comes back unchanged, unlike the empty list with option 3
		// in the migration test, which getStamp rewrites.
		s.setLocationOption(-1);
		s.setCopyDirectoryUri("content://tree/1");
		s.setUseDocumentTree(true);
		s.setBuiltInDateFormat(7);
		s.setSecondary(true);
		s.setTertiary(true);
		s.setAddLogo(true);
		s.setLogoPath("/logo.png");
		s.setLocationOptions("2|9");
		return s;
	}

	static String fields(StampOptions s) {
		// The labels "compass", "border" and "basic" mark a few values, so a failure message shows
		// which neighbouring boolean or number moved.
		return s.getId() + "," + s.getName() + "," + s.getLastPhotoPath() + "," + s.getPhotoDirectory() + "," + s.getPendingFile()
				+ "," + s.isEnabled() + "," + s.getCopyDirectory() + "," + s.getTextSize() + "," + s.getTextColor()
				+ "," + s.isIncludeLocation() + "," + s.isShowTime() + "," + s.isAutoTextSize() + "," + s.getDateFormat()
				+ "," + s.getPhotoQuality() + "," + s.isUseFileTime() + "," + s.getBackgroundAlpha() + "," + s.isReady()
				+ "," + s.getRotation() + "," + s.getOffsetX() + "," + s.getLineSpacing() + "," + s.isAutoAlign()
				+ "," + s.isTiled() + ",compass " + s.isShowCompass() + "," + s.getShadowSize() + "," + s.isShowWeather()
				+ "," + s.getTextPosition() + "," + s.getTextBorderWidth() + "," + s.getTextBorderColor() + ",border " + s.isTextBorder()
				+ "," + s.getRowHeight() + "," + s.getColumnWidth() + "," + s.isExtraTextEnabled() + "," + s.getExtraText()
				+ "," + s.getTextMargin() + "," + s.isAutoMargin() + "," + s.getFont() + "," + s.getTextSizeOption()
				+ "," + s.getLocationOption() + "," + s.getCopyDirectoryUri() + "," + s.isUseDocumentTree() + ",basic " + s.getBuiltInDateFormat()
				+ "," + s.isSecondary() + "," + s.isTertiary() + "," + s.isAddLogo() + "," + s.getLogoPath() + "," + s.getLocationOptions();
	}

	@Test
	public void stampKeepsEveryFieldThroughInsertReadUpdateDelete() {
		StampOptions stamp = fullStamp(3);
		// insertStamp returns the row id, which here is the stamp's own id, 3.
		assertEquals(3, db.insertStamp(stamp));
		assertEquals(fields(stamp), fields(db.getStamp(3)));

		stamp.setTextBorder(false);
		stamp.setBuiltInDateFormat(12);
		stamp.setName("Renamed");
		// updateStamp returns the number of changed rows, which is one for an existing id.
		assertEquals(1, db.updateStamp(stamp));
		assertEquals(fields(stamp), fields(db.getStamp(3)));

		StampOptions other = fullStamp(8);
		other.setShowCompass(false);
		db.insertStamp(other);
		ArrayList<StampOptions> all = db.getAllStamps();
		assertEquals(2, all.size());
		// The test does not rely on the order of getAllStamps, so it picks the entry whose id is
		// 8.
		assertEquals(fields(other), fields(all.get(all.get(0).getId() == 8 ? 0 : 1)));

		assertEquals(1, db.deleteStamp(3));
		assertNull(db.getStamp(3));
		// Deleting a missing id changes no rows and returns 0 instead of failing.
		assertEquals(0, db.deleteStamp(3));
		assertEquals(1, db.getAllStamps().size());
	}

	@Test
	public void nextIdsFollowTheLargestId() {
		// Empty tables give 0 for stamps and 1000 for date formats, so custom formats take ids
		// from 1000 up.
		assertEquals(0, db.nextStampId());
		assertEquals(1000, db.nextDateFormatId());
		db.insertStamp(fullStamp(4));
		db.insertStamp(fullStamp(1));
		// The largest id, 4, plus one gives 5, whatever the insert order.
		assertEquals(5, db.nextStampId());
		// Inserting an id that already exists returns -1 and does not replace the row.
		assertEquals(-1, db.insertStamp(fullStamp(4)));
		insertFormat(1003, "yyyy");
		insertFormat(1000, "dd");
		// Formats 1003 and 1000 are stored, so the next id is 1003 + 1 = 1004.
		assertEquals(1004, db.nextDateFormatId());
	}

	@Test
	public void dateFormatsComeBackByIdAndDelete() {
		insertFormat(1003, "HH:mm");
		insertFormat(1000, "dd.MM.yyyy");
		ArrayList<Option> formats = db.getAllDateFormats();
		assertEquals(2, formats.size());
		// 1003 was inserted first, yet 1000 comes back first, so the list is ordered by id.
		assertEquals(1000, formats.get(0).getId());
		assertEquals("dd.MM.yyyy", formats.get(0).getLabel());
		assertEquals("HH:mm", formats.get(1).getLabel());
		assertEquals(1, db.deleteDateFormat(1000));
		assertEquals(0, db.deleteDateFormat(1000));
		assertEquals(1, db.getAllDateFormats().size());
	}

	@Test
	public void nameValueKeepsTheFirstValue() {
		assertTrue(db.insertNameValue("coins", "abc") >= 0);
		// A second insert under the same name returns -1 and leaves "abc" in place.
		assertEquals(-1, db.insertNameValue("coins", "xyz"));
		assertEquals("abc", db.getNameValue("coins"));
		// A name that was never stored reads as null.
		assertNull(db.getNameValue("other"));
	}

	@Test
	public void oldSingleLocationOptionMovesIntoTheList() {
		StampOptions stamp = fullStamp(2);
		stamp.setLocationOptions("");
		stamp.setLocationOption(3);
		db.insertStamp(stamp);
		StampOptions read = db.getStamp(2);
		// With an empty list and single option 3, getStamp returns the list "2|5" and resets the
		// single option to -1.
		assertEquals("2|5", read.getLocationOptions());
		assertEquals(-1, read.getLocationOption());
		// saved back: getAllStamps does not migrate
		assertEquals("2|5", db.getAllStamps().get(0).getLocationOptions());
	}

	@Test
	public void upgradeFromVersionOneKeepsRowsAndAddsDefaults() {
		// The old schema is written with plain SQLiteDatabase under the file name the helper uses,
		// then marked as version 1, so the first helper call has to upgrade it.
		File file = context.getDatabasePath("cameratimestamp.db");
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.execSQL("create table cameraApp (_id INTEGER PRIMARY KEY,name TEXT,packageName TEXT,className TEXT,"
				+ "turnedOn INTEGER,copyDirectory TEXT,textSize INTEGER,photoQuality INTEGER,dateTimeFormat INTEGER,"
				+ "textStyle INTEGER,autoTextSize INTEGER,useFileCreationTime INTEGER,textColor INTEGER,"
				+ "includeLocation INTEGER,deleteOriginal INTEGER,setUpCompleted INTEGER,width INTEGER,height INTEGER,"
				+ "sizeRatio REAL,useWidthHeight INTEGER,useSizeRatio INTEGER,includeAddress INTEGER,"
				+ "addressFormat INTEGER,directory TEXT,autoRotate INTEGER,stampPosition INTEGER)");
		old.execSQL("create table nameValuePair (name TEXT PRIMARY KEY,value TEXT)");
		old.execSQL("insert into cameraApp (_id,name,directory,copyDirectory,turnedOn,textSize,photoQuality,"
				+ "autoTextSize,stampPosition) values (6,'Old','/dcim','/copies',1,40,80,1,2)");
		old.execSQL("insert into nameValuePair values ('key','kept')");
		old.setVersion(1);
		old.close();

		// Columns the old table had keep their values: name, directory, copyDirectory, turnedOn,
		// textSize, photoQuality and stampPosition map to the getters checked next.
		StampOptions s = db.getStamp(6);
		assertEquals("Old", s.getName());
		assertEquals("/dcim", s.getPhotoDirectory());
		assertEquals("/copies", s.getCopyDirectory());
		assertTrue(s.isEnabled());
		assertEquals(40, s.getTextSize());
		assertEquals(80, s.getPhotoQuality());
		assertEquals(2, s.getTextPosition());
		// From here on, the values are the defaults the upgrade gives to fields the old table
		// lacked.
		assertEquals(2, s.getTextBorderWidth());
		assertEquals(-13492224, s.getTextBorderColor());
		assertFalse(s.isTextBorder());
		assertEquals("", s.getExtraText());
		assertEquals(5, s.getTextMargin());
		assertTrue(s.isAutoMargin());
		assertEquals("", s.getFont());
		assertEquals(1, s.getTextSizeOption());
		assertEquals("", s.getCopyDirectoryUri());
		assertEquals(0, s.getBuiltInDateFormat());
		assertFalse(s.isAddLogo());
		assertEquals("", s.getLogoPath());
		assertEquals("0", s.getLocationOptions());
		assertEquals("kept", db.getNameValue("key"));
		// The old file had no date formats, so the next format id is 1000, as for an empty table.
		assertEquals(1000, db.nextDateFormatId());
	}

	/**
	 * Stores a custom format with its pattern in the label, which is the form getAllDateFormats
	 * and format read back.
	 */
	private void insertFormat(int id, String pattern) {
		Option o = new Option();
		o.setId(id);
		o.setLabel(pattern);
		db.insertDateFormat(o);
	}
}
