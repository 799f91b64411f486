/*
 * Tests AppPreferences.init on a first start. There it takes the settings of the stored stamp with
 * id 0 into the default shared preferences, deletes that stamp and sets ignoreDB, so later starts
 * read the preferences alone. An empty database also just sets ignoreDB. AppPreferences keeps a
 * static initialized flag, which is reset by reflection before and after each test and once inside
 * the first test, so that every init call behaves as the first one of a process.
 */
package com.garretra.cameratimestamp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garretra.cameratimestamp.database.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

	// The flag is static and outlives a test: each init here must run as on a new start.
	@Before
	@After
	public void newProcess() throws Exception {
		// Throws NoSuchFieldException, failing every test here, if the flag is renamed.
		Field f = AppPreferences.class.getDeclaredField("initialized");
		f.setAccessible(true);
		// The target is null because the field is static.
		f.set(null, false);
	}

	@Test
	public void firstStampIsTakenOnceThenPreferencesAreLoaded() throws Exception {
		DatabaseHelper db = new DatabaseHelper(context);
		StampOptions first = new StampOptions();
		first.setId(0);
		first.setPhotoDirectory("/dcim/first");
		first.setEnabled(true);
		first.setTextBorder(true);
		first.setTextBorderWidth(6);
		first.setTextBorderColor(0xff010203);
		first.setBuiltInDateFormat(9);
		first.setTextSizeOption(-1);
		first.setAutoTextSize(false);
		first.setLocationOptions("2");
		db.insertStamp(first);
		StampOptions second = new StampOptions();
		second.setId(1);
		// Width 3 differs from the first stamp's 6, so the check below shows that the id 0 stamp
		// was taken and not this one.
		second.setTextBorderWidth(3);
		db.insertStamp(second);

		AppPreferences.init(context);
		assertTrue(AppPreferences.isUseTextBorder());
		assertEquals(6, AppPreferences.getTextBorderWidth());
		assertEquals(0xff010203, AppPreferences.getTextBorderColor());
		// The preference keys are plain strings, so renaming a key in AppPreferences breaks these
		// checks.
		assertEquals("/dcim/first", prefs.getString("directory", null));
		assertTrue(prefs.getBoolean("on", false));
		assertEquals(9, prefs.getInt("dateTimeFormatBasic", 0));
		// For the first stamp's textSizeOption -1 with autoTextSize false, init stored
		// textSizeType 3.
		assertEquals(3, prefs.getInt("textSizeType", 0));
		assertTrue(prefs.getBoolean("ignoreDB", false));
		// Only the stamp with id 1 is left, because init deletes the stamp it took over.
		assertEquals(1, db.getAllStamps().size());
		assertEquals(1, db.getAllStamps().get(0).getId());

		// a later start reads the preferences only, splitting the old combined location option
		prefs.edit().putInt("textBorderWidth", 8).putBoolean("usetextBorder", false)
				.putString("locationOptions", "4").commit();
		newProcess();
		AppPreferences.init(context);
		assertEquals(8, AppPreferences.getTextBorderWidth());
		assertFalse(AppPreferences.isUseTextBorder());
		// ignoreDB is set, so the remaining stamp is ignored and the preference values 8 and false
		// win.
		assertEquals(1, db.getAllStamps().size());
		assertFalse(AppPreferences.hasLocationOption(4));
		// The stored "4" is rewritten as "2|6|5", in that order, and option 4 itself is gone.
		assertEquals("2|6|5", prefs.getString("locationOptions", ""));
	}

	@Test
	public void emptyDatabaseLoadsPreferencesAndIsNotReadAgain() {
		prefs.edit().putInt("textBorderColor", 0xff00ff00).commit();
		AppPreferences.init(context);
		assertEquals(0xff00ff00, AppPreferences.getTextBorderColor());
		// With no stamp to take, ignoreDB is still set, so the database is never consulted on
		// later starts.
		assertTrue(prefs.getBoolean("ignoreDB", false));
	}
}
