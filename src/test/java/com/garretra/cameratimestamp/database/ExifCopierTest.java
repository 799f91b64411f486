/*
 * Checks under Robolectric that ExifCopier.copyExif carries EXIF tags from one JPEG into another
 * and handles the user comment. Each test writes small real JPEGs into the app's cache folder and
 * tags a source through source(). It then copies into a fresh target and reads the target back
 * from disk with a new ExifInterface. The third argument of copyExif decides whether the marker
 * text is added to the user comment.
 */
package com.garretra.cameratimestamp.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ExifCopierTest {

	/**
	 * Only the start of the marker is checked, so both tests leave open whatever copyExif writes
	 * after it.
	 */
	private static final String MARKER = "Timestamped by ";

	/**
	 * Writes an 8 by 8 blank bitmap as a JPEG at quality 90, so that ExifInterface has a real
	 * image file to open. FileOutputStream truncates, so reusing a name overwrites the earlier
	 * file.
	 */
	private File jpeg(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/**
	 * Always reuses src.jpg, so each call replaces the previous source. The comment argument lets
	 * one test give the source no comment (null) and the other a text.
	 */
	private File source(String comment) throws Exception {
		File src = jpeg("src.jpg");
		ExifInterface exif = new ExifInterface(src.getAbsolutePath());
		exif.setAttribute(ExifInterface.TAG_MAKE, "Maker");
		exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, "2020:05:06 07:08:09");
		// Latitude is written in the EXIF rational form of degrees, minutes and seconds. The test
		// expects the very same string back from the copy.
		exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "48/1,51/1,0/1");
		exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
		exif.setAttribute(ExifInterface.TAG_USER_COMMENT, comment);
		// Rewrites the file in place; without this the tags would live only in this ExifInterface
		// object and the copy would find none.
		exif.saveAttributes();
		return src;
	}

	@Test
	public void copiesTagsAndSetsTheMarker() throws Exception {
		File copy = jpeg("copy.jpg");
		ExifCopier.copyExif(source(null), copy, true);
		ExifInterface exif = new ExifInterface(copy.getAbsolutePath());
		assertEquals("Maker", exif.getAttribute(ExifInterface.TAG_MAKE));
		assertEquals("2020:05:06 07:08:09", exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL));
		assertEquals("48/1,51/1,0/1", exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
		assertEquals("N", exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF));
		// The source had no comment, so the copy's comment must begin with the marker itself, with
		// nothing before it.
		assertTrue(exif.getAttribute(ExifInterface.TAG_USER_COMMENT).startsWith(MARKER));
	}

	@Test
	public void markerIsAddedToAnExistingCommentOnlyWhenStamped() throws Exception {
		File src = source("Holiday");
		File plain = jpeg("plain.jpg");
		// When false, the comment is copied exactly as "Holiday", with nothing added.
		ExifCopier.copyExif(src, plain, false);
		assertEquals("Holiday", new ExifInterface(plain.getAbsolutePath()).getAttribute(ExifInterface.TAG_USER_COMMENT));
		File stamped = jpeg("stamped.jpg");
		ExifCopier.copyExif(src, stamped, true);
		// When true, the existing comment comes first, then a space, then the marker, as in
		// "Holiday Timestamped by ...".
		assertTrue(new ExifInterface(stamped.getAbsolutePath()).getAttribute(ExifInterface.TAG_USER_COMMENT)
				.startsWith("Holiday " + MARKER));
	}
}
