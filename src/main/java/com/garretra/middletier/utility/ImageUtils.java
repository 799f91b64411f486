/*
 * Converts density-independent sizes to pixels and turns photo files into square thumbnails,
 * downsampling while decoding so large photos are not decoded at full size.
 */
package com.garretra.middletier.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

public class ImageUtils {

	public static float dpToPx(float dp, Context context) {
		// Scales by the screen density factor with no rounding, e.g. 8 dp on a density of 2.0
		// gives 16 px.
		return dp * context.getResources().getDisplayMetrics().density;
	}

	// A square thumbnail of the photo, or null when it can't be decoded.
	public static Bitmap decodeThumbnail(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This first pass only fills in outWidth and outHeight; no pixels are decoded.
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles the sample size while one more halving still leaves both sides at least size,
		// e.g. 4000x3000 at size 200 stops at 8 (500x375), since 16 would give 250x187.
		while (options.outWidth / (sampleSize * 2) >= size && options.outHeight / (sampleSize * 2) >= size) {
			sampleSize *= 2;
		}
		// Fresh options so inJustDecodeBounds is false again and this pass returns pixels.
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		// Scales and centre-crops to size x size; OPTIONS_RECYCLE_INPUT recycles the intermediate
		// decoded bitmap.
		return ThumbnailUtils.extractThumbnail(bitmap, size, size, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}
}
