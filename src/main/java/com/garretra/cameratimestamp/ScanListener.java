/*
 * onScanCompleted is called once per scanned path with its content Uri, or null if that scan
 * failed; the body ignores both.
 */
package com.garretra.cameratimestamp;

import android.media.MediaScannerConnection;
import android.net.Uri;

// The media scanner's answer for files that CamerasActivity2 wrote; nothing waits for it.
class ScanListener implements MediaScannerConnection.OnScanCompletedListener {

	@Override
	public void onScanCompleted(String path, Uri uri) {
	}
}
