/*
 * Resolves a typeface from the fonts bundled in the app's assets, handing back the caller's
 * fallback whenever no usable font file is named or found.
 */
package com.garretra.middletier.utility;

import android.content.res.AssetManager;
import android.graphics.Typeface;

public class FontUtils {

	// Loads a font file of assets/fonts; an empty name or a file that can't be read gives the default.
	public static Typeface loadTypeface(AssetManager assets, String fontFile, Typeface defaultTypeface) {
		// StringUtils.isEmpty also treats null as empty, so a null name skips the asset lookup
		// entirely.
		if (StringUtils.isEmpty(fontFile)) {
			return defaultTypeface;
		}
		try {
			return Typeface.createFromAsset(assets, "fonts/" + fontFile);
		} catch (Exception e) {
			return defaultTypeface;
		}
	}
}
