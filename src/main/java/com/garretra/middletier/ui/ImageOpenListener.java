/*
 * Callback that receives an image's display title and its URI to open.
 */
package com.garretra.middletier.ui;

import android.net.Uri;

public interface ImageOpenListener {
	void openImage(String title, Uri filePath);
}
