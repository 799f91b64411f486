/*
 * Runs DateFormatter.createTimestamp on real JPEGs and checks the result code, the text in
 * TimestampInfo and the copy it writes. photo writes a grey 400x300 JPEG with chosen EXIF tags.
 * stamp gives options that read the EXIF date and write into copies. marked finds stamped pixels
 * by how far they are from the grey. SydneyGeocoder replaces Geocoder in the location test, so
 * every address lookup returns one fixed address. The last test checks format for its built-in
 * keys, a custom key stored through DatabaseHelper, and unknown keys.
 */
package com.garretra.cameratimestamp.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;

import com.garretra.cameratimestamp.model.Option;
import com.garretra.cameratimestamp.model.StampOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DateFormatterTest {

    /**
     * Every channel is 0x80, the value that marked measures distance from.
     */
    private static final int GREY = 0xff808080;
    private Context context;
    private File photos;
    private File copies;

    /** Geocoder that answers every position with one Sydney address. */
    @Implements(Geocoder.class)
    public static class SydneyGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setLocality("Sydney");
            address.setCountryName("Australia");
            return new ArrayList<Address>(Arrays.asList(address));
        }
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // createTimestamp gets a bare file name, read from the photo directory DCIM/Test, and
        // writes a copy of the same name into Stamped.
        photos = new File(Environment.getExternalStorageDirectory(), "DCIM/Test");
        copies = new File(Environment.getExternalStorageDirectory(), "Stamped");
        photos.mkdirs();
        copies.mkdirs();
    }

    // a grey 400x300 JPEG; tags are name/value pairs written with ExifInterface
    private File photo(String name, String... tags) throws Exception {
        File file = new File(photos, name);
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(GREY);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        // Tags are written only when given, so photo("plain.jpg") has no EXIF date, which the
        // error-code test relies on.
        if (tags.length > 0) {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            // Tags are read in name/value pairs, so an odd count throws on tags[i + 1].
            for (int i = 0; i < tags.length; i += 2) {
                exif.setAttribute(tags[i], tags[i + 1]);
            }
            exif.saveAttributes();
        }
        return file;
    }

    // EXIF date, large text, auto margin, no extras
    private StampOptions stamp() {
        StampOptions s = new StampOptions();
        s.setPhotoDirectory(photos.getAbsolutePath());
        s.setCopyDirectory(copies.getAbsolutePath());
        s.setUseFileTime(false);
        s.setTextSizeOption(0);
        // An empty list of location options, so no location part appears unless a test adds
        // options.
        s.setLocationOptions("");
        return s;
    }

    // true when a pixel of the area differs clearly from the grey background
    private static boolean marked(Bitmap b, int left, int top, int right, int bottom) {
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                int p = b.getPixel(x, y);
                // Only red and blue are compared. A pixel counts as marked when either channel is
                // more than 60 away from 0x80, so small JPEG rounding around the grey is not
                // counted.
                if (Math.abs(Color.red(p) - 0x80) > 60 || Math.abs(Color.blue(p) - 0x80) > 60) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void stampLandsInChosenCornerAndCopyKeepsExif() throws Exception {
        photo("corner.jpg", ExifInterface.TAG_DATETIME_ORIGINAL, "2021:03:14 13:05:09", ExifInterface.TAG_MAKE, "TestCam");
        StampOptions s = stamp();
        // With position 3, the test expects marks in x 200 to 400, y 0 to 100, and none in the
        // lower-left quarter.
        s.setTextPosition(3);

        TimestampInfo info = DateFormatter.createTimestamp(s, "corner.jpg", false, false, context, Typeface.DEFAULT);

        // 4 is the result every test here expects when a copy is written. The date keeps only the
        // minutes: "2021/03/14 13:05" from the EXIF value "13:05:09".
        assertEquals(4, info.getResult());
        assertEquals("2021/03/14 13:05", info.getDate());
        File copy = new File(copies, "corner.jpg");
        assertEquals(copy.getAbsolutePath(), info.getCopyPath());
        Bitmap b = BitmapFactory.decodeFile(copy.getAbsolutePath());
        assertTrue(marked(b, 200, 0, 400, 100));
        assertFalse(marked(b, 0, 200, 200, 300));
        // EXIF tags of the source, here make and original date, are carried into the copy.
        ExifInterface exif = new ExifInterface(copy.getAbsolutePath());
        assertEquals("TestCam", exif.getAttribute(ExifInterface.TAG_MAKE));
        assertEquals("2021:03:14 13:05:09", exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL));
    }

    @Test
    public void dateFromFileTimeOrTypedTextElseErrorCodes() throws Exception {
        File file = photo("plain.jpg");
        // The time is parsed in the default time zone, and the stamp is expected to read back
        // 08:30 on the same day.
        long time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse("2019-07-01 08:30").getTime();
        file.setLastModified(time);
        StampOptions s = stamp();

        // With the file time off and no EXIF date to read, the result is 1.
        assertEquals(1, DateFormatter.createTimestamp(s, "plain.jpg", false, false, context, null).getResult());

        s.setUseFileTime(true);
        TimestampInfo info = DateFormatter.createTimestamp(s, "plain.jpg", false, false, context, null);
        assertEquals(4, info.getResult());
        assertEquals("2019/07/01 08:30", info.getDate());

        // With overwrite on, the typed text replaces the whole date string.
        s.setOverwriteDate(true);
        s.setTypedDate("Wedding day");
        assertEquals("Wedding day", DateFormatter.createTimestamp(s, "plain.jpg", false, false, context, null).getDate());

        FileOutputStream out = new FileOutputStream(new File(photos, "notes.jpg"));
        out.write("not a photo".getBytes());
        out.close();
        // A file with a .jpg name but text content gives 2, even with the file-time option on, so
        // the failure comes from reading the image and not from the date.
        assertEquals(2, DateFormatter.createTimestamp(s, "notes.jpg", false, false, context, null).getResult());
    }

    @Test
    @Config(shadows = SydneyGeocoder.class)
    public void locationLineAndExtraText() throws Exception {
        // 33°52'7.68"S 151°12'36"W: GpsCoordinate gets south and west values
        photo("place.jpg", ExifInterface.TAG_DATETIME_ORIGINAL, "2021:03:14 13:05:09",
                ExifInterface.TAG_GPS_LATITUDE, "33/1,52/1,768/100", ExifInterface.TAG_GPS_LATITUDE_REF, "S",
                ExifInterface.TAG_GPS_LONGITUDE, "151/1,12/1,3600/100", ExifInterface.TAG_GPS_LONGITUDE_REF, "W");
        // Latitude is 33 + 52/60 + 7.68/3600 = 33.8688 and longitude is 151 + 12/60 + 36/3600 =
        // 151.21, both negative for S and W, which gives the first part of the expected line.
        StampOptions s = stamp();
        s.setIncludeLocation(true);
        // The expected line shows options 0 to 2 in this order: decimal degrees,
        // degrees-minutes-seconds with one decimal of a second, and the locality from the
        // geocoder.
        s.updateLocationOption(0, true);
        s.updateLocationOption(1, true);
        s.updateLocationOption(2, true);
        s.setExtraTextEnabled(true);
        s.setExtraText("Site visit");

        TimestampInfo info = DateFormatter.createTimestamp(s, "place.jpg", false, false, context, null);
        assertEquals(4, info.getResult());
        // The stamp text is split at blank lines, and part 1, after the date, is the location
        // line.
        assertEquals("-33.8688, -151.2100, 33\u00b052'7.7\"S 151\u00b012'36.0\"W, Sydney", info.toString().split("\n\n")[1]);
        assertTrue(info.toString().contains("Site visit"));

        // a free stamp without coins leaves location and extra text out
        assertEquals("2021/03/14 13:05\n\n", DateFormatter.createTimestamp(s, "place.jpg", false, true, context, null).toString());

        s.setExtraTextEnabled(false);
        assertFalse(DateFormatter.createTimestamp(s, "place.jpg", false, false, context, null).toString().contains("Site visit"));
    }

    @Test
    public void writesThroughTreeUri() throws Exception {
        photo("tree.jpg", ExifInterface.TAG_DATETIME_ORIGINAL, "2021:03:14 13:05:09", ExifInterface.TAG_MAKE, "TestCam");
        File out = new File(Environment.getExternalStorageDirectory(), "TreeOut");
        out.mkdirs();
        StampOptions s = stamp();
        s.setUseDocumentTree(true);
        // A file URI of TreeOut is given as the tree URI, and the third argument is true for this
        // call; the copy is expected as a plain file inside TreeOut.
        s.setCopyDirectoryUri(Uri.fromFile(out).toString());

        TimestampInfo info = DateFormatter.createTimestamp(s, "tree.jpg", true, false, context, null);

        assertEquals(4, info.getResult());
        File copy = new File(out, "tree.jpg");
        assertEquals(copy.getAbsolutePath(), info.getCopyPath());
        assertNotNull(BitmapFactory.decodeFile(copy.getAbsolutePath()));
        ExifInterface exif = new ExifInterface(copy.getAbsolutePath());
        assertEquals("TestCam", exif.getAttribute(ExifInterface.TAG_MAKE));
        // On this path, a user comment containing "Timestamped" is added as well as the copied
        // tags.
        assertTrue(exif.getAttribute(ExifInterface.TAG_USER_COMMENT).contains("Timestamped"));
    }

    @Test
    public void formatBuiltInCustomAndUnknownKeys() throws Exception {
        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse("2021-03-14 13:05:09");
        HashSet<String> builtIn = new HashSet<String>();
        // Keys 0 to 13 are the built-in formats; 14 distinct strings for one date show that no two
        // keys give the same text for it.
        for (int key = 0; key < 14; key++) {
            builtIn.add(DateFormatter.format(date, key, context));
        }
        assertEquals(14, builtIn.size());

        Option custom = new Option();
        custom.setId(1000);
        custom.setLabel("'Week' w, yyyy");
        new DatabaseHelper(context).insertDateFormat(custom);
        // The static cache is cleared so that format reloads the formats and sees the new 1000
        // row; a list loaded earlier would not contain it.
        DateFormatter.dateFormats = null;
        // A custom pattern is applied with the default locale.
        assertEquals(new SimpleDateFormat("'Week' w, yyyy", Locale.getDefault()).format(date), DateFormatter.format(date, 1000, context));

        String first = DateFormatter.format(date, 0, context);
        // Key 14, a negative key and 1001, a custom id with no row, all give the same text as key
        // 0.
        assertEquals(first, DateFormatter.format(date, 14, context));
        assertEquals(first, DateFormatter.format(date, -1, context));
        assertEquals(first, DateFormatter.format(date, 1001, context));
    }
}
