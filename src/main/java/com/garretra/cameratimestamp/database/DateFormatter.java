/*
 * createTimestamp decodes a photo and picks the date text through format. It collects optional
 * extra-text and location lines (locationLine, dms) and lays them out with drawStamp. It then
 * writes a JPEG copy, copies EXIF and, for tree output, moves the file into the document tree.
 * format shares the lazily loaded dateFormats list, so it needs a usable Context the first time it
 * sees a custom key.
 */
package com.garretra.cameratimestamp.database;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Address;
import android.media.ExifInterface;
import android.net.Uri;

import com.garretra.cameratimestamp.CameraAppDetailActivity;
import com.garretra.cameratimestamp.model.AppConfig;
import com.garretra.cameratimestamp.model.GpsLocation;
import com.garretra.cameratimestamp.model.Option;
import com.garretra.cameratimestamp.model.StampOptions;
import com.garretra.middletier.utility.FileUtils;
import com.garretra.middletier.utility.GeocoderHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Formats dates for the stamps and draws a stamp onto a copy of a photo.
 */
public class DateFormatter {

    // custom formats, ids 1000 and up; loaded from the database when still null
    public static ArrayList<Option> dateFormats;

    // built-in formats, keys 0-13
    private static final String[] patterns = new String[]{
            "yyyy/MM/dd HH:mm", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd hh:mm a", "yyyy-MM-dd HH:mm",
            "dd/MM/yyyy HH:mm", "dd/MM/yyyy hh:mm a", "MM/dd/yyyy HH:mm", "MM/dd/yyyy hh:mm a",
            "dd.MM.yyyy HH:mm", "dd MMM yyyy HH:mm", "MMM dd, yyyy hh:mm a", "EEE, dd MMM yyyy HH:mm",
            "yyyy/MM/dd", "dd/MM/yyyy"};

    // address options from street number to country
    private static final int[] nameOptions = new int[]{10, 9, 7, 2, 8, 6, 5};

    /**
     * Keys 0-13 are the built-in formats, keys of 1000 and up the custom format with that id; any
     * other key, or a custom id that no longer exists, gives key 0.
     */
    public static String format(Date date, int key, Context context) {
        // For example, key 7 picks "MM/dd/yyyy hh:mm a", while key 500 falls back to "yyyy/MM/dd
        // HH:mm".
        String pattern = patterns[0];
        if (key >= 0 && key < patterns.length) {
            pattern = patterns[key];
        } else if (key >= 1000) {
            // Read from the database once and then kept in the static field, so later edits show
            // only after something sets the field back to null.
            if (dateFormats == null) {
                dateFormats = new DatabaseHelper(context).getAllDateFormats();
            }
            // There is no break, so with duplicate ids the last match wins. The label itself is
            // the pattern, so an invalid one makes SimpleDateFormat throw
            // IllegalArgumentException.
            for (Option option : dateFormats) {
                if (option.getId() == key) {
                    pattern = option.getLabel();
                }
            }
        }
        // The default locale decides month and weekday names and the AM/PM marker, e.g. for MMM,
        // EEE and a.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Stamps the photo getPhotoDirectory()/fileName and writes the copy under the same name. Result 4:
     * saved; 0: saved without EXIF; 1: no date; 2: not decoded; 6: out of memory; 5: any other
     * failure, with its message as date.
     */
    public static TimestampInfo createTimestamp(StampOptions s, String fileName, boolean markExif, boolean freeVersion, Context context, Typeface typeface) {
        TimestampInfo info = new TimestampInfo();
        try {
            File source = new File(s.getPhotoDirectory(), fileName);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Canvas only draws on a mutable bitmap; without this flag drawStamp would throw when
            // it wraps the decoded photo.
            options.inMutable = true;
            Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
            // A null bitmap means the file is missing or BitmapFactory cannot read it.
            if (bitmap == null) {
                info.setResult(2);
                return info;
            }
            ExifInterface exif = new ExifInterface(source.getAbsolutePath());

            // the date: typed text, the file's time or the EXIF date
            String date = null;
            // Typed text wins only when overwriting is on and the text is not empty; it is used as
            // given, without parsing or reformatting.
            if (s.isOverwriteDate() && !s.getTypedDate().equals("")) {
                date = s.getTypedDate();
            } else if (s.isUseFileTime()) {
                date = format(new Date(source.lastModified()), s.getDateFormat(), context);
            } else {
                // DateTimeOriginal is preferred over the general DateTime tag; both are parsed as
                // "yyyy:MM:dd HH:mm:ss" with Locale.US, so the parse does not depend on the device
                // locale.
                String exifDate = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
                if (exifDate == null) {
                    exifDate = exif.getAttribute(ExifInterface.TAG_DATETIME);
                }
                if (exifDate != null) {
                    // A malformed EXIF date is dropped and leaves date null, which becomes result
                    // 1 below.
                    try {
                        Date d = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).parse(exifDate);
                        date = format(d, s.getDateFormat(), context);
                    } catch (ParseException e) {
                    }
                }
            }
            // Recycled before returning, so the full-size pixels are released at once.
            if (date == null) {
                bitmap.recycle();
                info.setResult(1);
                return info;
            }

            // location, extra text and logo need the paid version or coins
            boolean extras = !freeVersion || CameraAppDetailActivity.getCoinBalance(context) > 0;
            ArrayList<String> lines = new ArrayList<String>();
            // Each newline starts its own stamp line, and whitespace-only text adds nothing; the
            // description keeps the raw text.
            if (extras && s.isExtraTextEnabled() && !s.getExtraText().trim().equals("")) {
                for (String line : s.getExtraText().split("\n")) {
                    lines.add(line);
                }
                info.setDescription(s.getExtraText());
            }
            if (extras && s.isIncludeLocation()) {
                // locationLine returns null when there is no position or no selected part could be
                // filled, and then no line is added.
                String location = locationLine(s, exif, context);
                if (location != null) {
                    lines.add(location);
                    info.setLocation(location);
                }
            }
            // Added last, so drawStamp puts the date on the lowest line; e.g. two extra-text lines
            // plus a location make it the fourth line.
            lines.add(date);
            info.setDate(date);
            Bitmap logo = null;
            if (extras && s.isAddLogo() && s.getLogoPath() != null && !s.getLogoPath().equals("")) {
                // decodeFile yields null for an unreadable logo, and the stamp is then drawn
                // without one.
                logo = BitmapFactory.decodeFile(s.getLogoPath());
            }

            drawStamp(s, bitmap, lines, logo, typeface);

            // a tree URI output is written to the cache first, then handed on
            File copy;
            if (s.isUseDocumentTree()) {
                File cacheDir = new File(AppConfig.cacheDirectory);
                cacheDir.mkdirs();
                copy = new File(cacheDir, fileName);
            } else {
                copy = new File(s.getCopyDirectory(), fileName);
            }
            FileOutputStream out = new FileOutputStream(copy);
            // The copy is always JPEG at the configured quality (0 to 100), even when the name
            // ends in .png, so it keeps the source name but not its format.
            bitmap.compress(Bitmap.CompressFormat.JPEG, s.getPhotoQuality(), out);
            out.close();
            bitmap.recycle();

            // Set to 4 before the EXIF copy, so a failed copy only lowers the result to 0; the
            // image is already written by then.
            info.setResult(4);
            try {
                ExifCopier.copyExif(source, copy, markExif);
            } catch (IOException e) {
                info.setResult(0);
            }

            if (s.isUseDocumentTree()) {
                android.support.v4.provider.DocumentFile directory = android.support.v4.provider.DocumentFile.fromTreeUri(context, Uri.parse(s.getCopyDirectoryUri()));
                // A new JPEG document named fileName is created in the tree; the cached copy is
                // streamed into it and then deleted.
                android.support.v4.provider.DocumentFile document = directory.createFile("image/jpeg", fileName);
                InputStream in = new FileInputStream(copy);
                OutputStream os = context.getContentResolver().openOutputStream(document.getUri());
                FileUtils.copy(in, os);
                in.close();
                os.close();
                copy.delete();
                String path = FileUtils.getPath(document.getUri(), context);
                info.setCopyPath(path.equals("") ? document.getUri().toString() : path);
            } else {
                info.setCopyPath(copy.getAbsolutePath());
            }
        } catch (OutOfMemoryError e) {
            info.setResult(6);
        } catch (Exception e) {
            // Any other failure, such as an invalid custom pattern or an I/O error, gives 5 with
            // its message in the date field, and that message may be null.
            info.setResult(5);
            info.setDate(e.getMessage());
        }
        return info;
    }

    // lat/lon, DMS and the address names chosen, or null when the photo holds no position
    private static String locationLine(StampOptions s, ExifInterface exif, Context context) {
        GpsLocation gps = new GpsLocation(exif);
        // Without coordinates no option can be filled, so the geocoder is never called.
        if (!gps.hasCoordinates()) {
            return null;
        }
        double latitude = gps.getLatitude();
        double longitude = gps.getLongitude();
        ArrayList<String> parts = new ArrayList<String>();
        // Option 0 is decimal degrees to four places with a dot separator, e.g. 12.345678,
        // -98.765432 gives "12.3457, -98.7654".
        if (s.hasLocationOption(0)) {
            parts.add(String.format(Locale.US, "%.4f, %.4f", latitude, longitude));
        }
        if (s.hasLocationOption(1)) {
            parts.add(dms(GpsCoordinate.fromLatitude(latitude)) + " " + dms(GpsCoordinate.fromLongitude(longitude)));
        }
        boolean names = false;
        // The geocoder is asked only when at least one address option is set, so stamps with
        // coordinates only make no lookup.
        for (int option : nameOptions) {
            names = names || s.hasLocationOption(option);
        }
        if (names) {
            try {
                List<Address> addresses = new GeocoderHelper().getAddresses(context, latitude, longitude, 1);
                if (addresses != null && addresses.size() > 0) {
                    Address a = addresses.get(0);
                    // values has the same order as nameOptions, so 10 pairs with the
                    // sub-thoroughfare, 9 with the thoroughfare and so on to 5 with the country
                    // name; null fields are skipped. A failed lookup drops the names but keeps the
                    // coordinate parts.
                    String[] values = new String[]{a.getSubThoroughfare(), a.getThoroughfare(), a.getSubLocality(),
                            a.getLocality(), a.getSubAdminArea(), a.getAdminArea(), a.getCountryName()};
                    for (int i = 0; i < nameOptions.length; i++) {
                        if (s.hasLocationOption(nameOptions[i]) && values[i] != null) {
                            parts.add(values[i]);
                        }
                    }
                }
            } catch (IOException e) {
            }
        }
        // Also null when options were set but none produced text, so the caller adds no empty
        // line.
        if (parts.size() == 0) {
            return null;
        }
        return android.text.TextUtils.join(", ", parts);
    }

    private static String dms(GpsCoordinate c) {
        // Writes degrees, a degree sign, minutes, an apostrophe, getSeconds() divided by 1000 to
        // one decimal, a double quote and then getRef().
        return c.getDegrees() + "\u00b0" + c.getMinutes() + "'" + String.format(Locale.US, "%.1f", c.getSeconds() / 1000) + "\"" + c.getRef();
    }

    // draws the lines, last one lowest, with the logo left of them at the stamp's position
    private static void drawStamp(StampOptions s, Bitmap bitmap, List<String> lines, Bitmap logo, Typeface typeface) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int shorter = Math.min(width, height);
        float textSize;
        // Options 0, 1 and 2 scale with the shorter side, e.g. a 4000x3000 photo gives 187.5, 125
        // or about 83.3 px; any other option uses the fixed size from the settings.
        switch (s.getTextSizeOption()) {
            case 0:
                textSize = shorter / 16f;
                break;
            case 1:
                textSize = shorter / 24f;
                break;
            case 2:
                textSize = shorter / 36f;
                break;
            default:
                textSize = s.getTextSize();
        }
        // Auto margin is the shorter side over 30, e.g. 100 px for a 4000x3000 photo.
        float margin = s.isAutoMargin() ? shorter / 30f : s.getTextMargin();

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        paint.setTextSize(textSize);
        paint.setColor(s.getTextColor());
        Paint border = new Paint(paint);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(s.getTextBorderWidth());
        border.setColor(s.getTextBorderColor());

        float lineHeight = paint.getFontSpacing();
        float textWidth = 0;
        for (String line : lines) {
            textWidth = Math.max(textWidth, paint.measureText(line));
        }
        float blockHeight = lineHeight * lines.size();
        float logoWidth = 0;
        if (logo != null) {
            // The logo is scaled to the block height keeping its aspect, plus half a text size of
            // gap; e.g. a 200x100 logo beside a 300 px block takes 600 px plus the gap.
            logoWidth = logo.getWidth() * blockHeight / logo.getHeight() + textSize / 2;
        }
        float blockWidth = logoWidth + textWidth;

        // Positions: 0 bottom left, 1 bottom right, 2 top left, 3 top right, 5 top centre; 4 and
        // any other value give bottom centre.
        int position = s.getTextPosition();
        float left;
        if (position == 0 || position == 2) {
            left = margin;
            paint.setTextAlign(Paint.Align.LEFT);
        } else if (position == 1 || position == 3) {
            left = width - margin - blockWidth;
            paint.setTextAlign(Paint.Align.RIGHT);
        } else {
            left = (width - blockWidth) / 2;
            paint.setTextAlign(Paint.Align.CENTER);
        }
        // The border paint was copied before the alignment was chosen, so it gets the same
        // alignment here to keep outline and fill on one anchor.
        border.setTextAlign(paint.getTextAlign());
        float top = (position == 2 || position == 3 || position == 5) ? margin : height - margin - blockHeight;

        Canvas canvas = new Canvas(bitmap);
        if (logo != null) {
            // The destination leaves out the gap; the logo is recycled right after drawing, so the
            // caller cannot draw it again.
            canvas.drawBitmap(logo, null, new Rect((int) left, (int) top, (int) (left + logoWidth - textSize / 2), (int) (top + blockHeight)), null);
            logo.recycle();
        }
        // x is the text anchor: the left edge, right edge or middle of the text column after the
        // logo, matching the paint's alignment.
        float x = left + logoWidth;
        if (paint.getTextAlign() == Paint.Align.RIGHT) {
            x += textWidth;
        } else if (paint.getTextAlign() == Paint.Align.CENTER) {
            x += textWidth / 2;
        }
        for (int i = 0; i < lines.size(); i++) {
            // ascent() is negative, so subtracting it puts each baseline below its line's top, and
            // line i sits i font spacings lower.
            float y = top + i * lineHeight - paint.ascent();
            // The outline is drawn first, so the fill stays on top of the stroke.
            if (s.isTextBorder() && s.getTextBorderWidth() > 0) {
                canvas.drawText(lines.get(i), x, y, border);
            }
            canvas.drawText(lines.get(i), x, y, paint);
        }
    }
}
