/*
 * Static helpers with no shared state: getMediaId builds on getPath and getLastPhoto on isPhoto,
 * while copy leaves opening and closing both streams to its callers.
 */
package com.garretra.middletier.utility;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;

public class FileUtils {

	public static boolean isPhoto(File file) {
		String name = file.getName().toLowerCase();
		// Only the lower-cased extension counts, so "IMG.JPG" is a photo, while a folder named
		// "x.jpg" is not because isFile fails.
		return file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"));
	}

	// The newest photo of the folder, or null when it holds none.
	public static File getLastPhoto(File directory) {
		File[] files = directory.listFiles();
		File last = null;
		if (files != null) {
			for (File file : files) {
				// The comparison is strict, so among equal times the first in listing order is
				// kept; a null listing gives null.
				if (isPhoto(file) && (last == null || file.lastModified() > last.lastModified())) {
					last = file;
				}
			}
		}
		return last;
	}

	public static boolean isSameFile(File first, File second) {
		// Compares absolute, not canonical, paths, so links or ".." segments make the same file
		// compare unequal.
		return first.getAbsolutePath().equals(second.getAbsolutePath());
	}

	public static String readFile(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			// The buffer is sized from the length at open time; reading stops early at end of
			// file, and only the bytes read are decoded.
			byte[] data = new byte[(int) new File(path).length()];
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			return new String(data, 0, read, StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}

	// The file path behind a file: or media content: URI; "" when it is not known.
	public static String getPath(Uri uri, Context context) {
		// file: URIs give their path directly; other URIs are asked for the DATA column, and any
		// error is printed and gives "".
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return "";
	}

	// The media store id of the image at that URI's path, or null.
	public static String getMediaId(Uri uri, Context context) {
		Cursor cursor = null;
		try {
			// Looks up external images whose DATA equals the resolved path and returns the first
			// row's _ID.
			cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] {MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=?",
					new String[] {getPath(uri, context)}, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		// Reads until end of stream; neither stream is flushed or closed here.
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
	}

	// By name, ignoring case.
	public static void sortFiles(File[] files) {
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return a.getName().compareToIgnoreCase(b.getName());
			}
		});
	}

	public static String removeExtension(String fileName) {
		int dot = fileName.lastIndexOf('.');
		// dot > 0 keeps names that start with a dot whole, e.g. ".nomedia" stays as it is while
		// "a.tar.gz" becomes "a.tar".
		return dot > 0 ? fileName.substring(0, dot) : fileName;
	}

	public static void createDirectory(String path) {
		// mkdirs also creates missing parents; its result is ignored, so an existing folder and a
		// failure both return silently.
		new File(path).mkdirs();
	}
}
