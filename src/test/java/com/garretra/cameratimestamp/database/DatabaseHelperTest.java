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

	private final Context context = RuntimeEnvironment.getApplication();
	private final DatabaseHelper db = new DatabaseHelper(context);

	/** A stamp whose every stored field differs from its default. */
	static StampOptions fullStamp(int id) {
		StampOptions s = new StampOptions();
		s.setStampIndex(id);
		s.setPrefix("Camera");
		s.setSuffix("/thumbs/last.jpg");
		s.setDateText("/sdcard/DCIM/Camera");
		s.setText("/pending.jpg");
		s.setShowLocation(true);
		s.setFileName("/sdcard/Stamped");
		s.setTextSize(31);
		s.setTextColor(0xff112233);
		s.setShowDate(true);
		s.setShowTime(true);
		s.setUse24HourFormat(false);
		s.setStampPosition(1002);
		s.setJpegQuality(77);
		s.setAutoMargin(false);
		s.setBackgroundAlpha(9);
		s.setShowTimeZone(true);
		s.setRotation(11);
		s.setOffsetX(12);
		s.setLineSpacing(1.5f);
		s.setAutoAlign(true);
		s.setTiled(true);
		s.setShowCompass(true);
		s.setShadowSize(13);
		s.setShowWeather(true);
		s.setTextWidth(5);
		s.setLineCount(4);
		s.setBorderColor(0xff445566);
		s.setShowAlbum(true);
		s.setRowHeight(14);
		s.setColumnWidth(15);
		s.setShowPreview(true);
		s.setExtraText("Trip");
		s.setTextMargin(17);
		s.setShowExif(false);
		s.setDateFormat("DejaVuSans.ttf");
		s.setAlignment(3);
		s.setShadowColor(-1);
		s.setOutputDirectory("content://tree/1");
		s.setShowAddress(true);
		s.setMaxWidth(7);
		s.setSecondary(true);
		s.setTertiary(true);
		s.setShowFileName(true);
		s.setNote("/logo.png");
		s.setLocationIds("2|9");
		return s;
	}

	static String fields(StampOptions s) {
		return s.getStampIndex() + "," + s.getPrefix() + "," + s.getSuffix() + "," + s.getDateText() + "," + s.getText()
				+ "," + s.isShowLocation() + "," + s.getFileName() + "," + s.getTextSize() + "," + s.getTextColor()
				+ "," + s.isShowDate() + "," + s.isShowTime() + "," + s.isUse24HourFormat() + "," + s.getStampPosition()
				+ "," + s.getJpegQuality() + "," + s.isAutoMargin() + "," + s.getBackgroundAlpha() + "," + s.isShowTimeZone()
				+ "," + s.getRotation() + "," + s.getOffsetX() + "," + s.getLineSpacing() + "," + s.isAutoAlign()
				+ "," + s.isTiled() + ",compass " + s.isShowCompass() + "," + s.getShadowSize() + "," + s.isShowWeather()
				+ "," + s.getTextWidth() + "," + s.getLineCount() + "," + s.getBorderColor() + ",border " + s.isShowAlbum()
				+ "," + s.getRowHeight() + "," + s.getColumnWidth() + "," + s.isShowPreview() + "," + s.getExtraText()
				+ "," + s.getTextMargin() + "," + s.isShowExif() + "," + s.getDateFormat() + "," + s.getAlignment()
				+ "," + s.getShadowColor() + "," + s.getOutputDirectory() + "," + s.isShowAddress() + ",basic " + s.getMaxWidth()
				+ "," + s.isSecondary() + "," + s.isTertiary() + "," + s.isShowFileName() + "," + s.getNote() + "," + s.getLocationIds();
	}

	@Test
	public void stampKeepsEveryFieldThroughInsertReadUpdateDelete() {
		StampOptions stamp = fullStamp(3);
		assertEquals(3, db.insertStamp(stamp));
		assertEquals(fields(stamp), fields(db.getStamp(3)));

		stamp.setShowAlbum(false);
		stamp.setMaxWidth(12);
		stamp.setPrefix("Renamed");
		assertEquals(1, db.updateStamp(stamp));
		assertEquals(fields(stamp), fields(db.getStamp(3)));

		StampOptions other = fullStamp(8);
		other.setShowCompass(false);
		db.insertStamp(other);
		ArrayList<StampOptions> all = db.getAllStamps();
		assertEquals(2, all.size());
		assertEquals(fields(other), fields(all.get(all.get(0).getStampIndex() == 8 ? 0 : 1)));

		assertEquals(1, db.deleteStamp(3));
		assertNull(db.getStamp(3));
		assertEquals(0, db.deleteStamp(3));
		assertEquals(1, db.getAllStamps().size());
	}

	@Test
	public void nextIdsFollowTheLargestId() {
		assertEquals(0, db.nextStampId());
		assertEquals(1000, db.nextDateFormatId());
		db.insertStamp(fullStamp(4));
		db.insertStamp(fullStamp(1));
		assertEquals(5, db.nextStampId());
		assertEquals(-1, db.insertStamp(fullStamp(4)));
		insertFormat(1003, "yyyy");
		insertFormat(1000, "dd");
		assertEquals(1004, db.nextDateFormatId());
	}

	@Test
	public void dateFormatsComeBackByIdAndDelete() {
		insertFormat(1003, "HH:mm");
		insertFormat(1000, "dd.MM.yyyy");
		ArrayList<Option> formats = db.getAllDateFormats();
		assertEquals(2, formats.size());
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
		assertEquals(-1, db.insertNameValue("coins", "xyz"));
		assertEquals("abc", db.getNameValue("coins"));
		assertNull(db.getNameValue("other"));
	}

	@Test
	public void oldSingleLocationOptionMovesIntoTheList() {
		StampOptions stamp = fullStamp(2);
		stamp.setLocationIds("");
		stamp.setShadowColor(3);
		db.insertStamp(stamp);
		StampOptions read = db.getStamp(2);
		assertEquals("2|5", read.getLocationIds());
		assertEquals(-1, read.getShadowColor());
		// saved back: getAllStamps does not migrate
		assertEquals("2|5", db.getAllStamps().get(0).getLocationIds());
	}

	@Test
	public void upgradeFromVersionOneKeepsRowsAndAddsDefaults() {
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

		StampOptions s = db.getStamp(6);
		assertEquals("Old", s.getPrefix());
		assertEquals("/dcim", s.getDateText());
		assertEquals("/copies", s.getFileName());
		assertTrue(s.isShowLocation());
		assertEquals(40, s.getTextSize());
		assertEquals(80, s.getJpegQuality());
		assertEquals(2, s.getTextWidth());
		assertEquals(2, s.getLineCount());
		assertEquals(-13492224, s.getBorderColor());
		assertFalse(s.isShowAlbum());
		assertEquals("", s.getExtraText());
		assertEquals(5, s.getTextMargin());
		assertTrue(s.isShowExif());
		assertEquals("", s.getDateFormat());
		assertEquals(1, s.getAlignment());
		assertEquals("", s.getOutputDirectory());
		assertEquals(0, s.getMaxWidth());
		assertFalse(s.isShowFileName());
		assertEquals("", s.getNote());
		assertEquals("0", s.getLocationIds());
		assertEquals("kept", db.getNameValue("key"));
		assertEquals(1000, db.nextDateFormatId());
	}

	private void insertFormat(int id, String pattern) {
		Option o = new Option();
		o.setId(id);
		o.setLabel(pattern);
		db.insertDateFormat(o);
	}
}
