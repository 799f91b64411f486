/*
 * The body is empty, so whichever button is pressed, no state in CamerasActivity2 changes.
 */
package com.garretra.cameratimestamp;

import android.content.DialogInterface;

// OK of CamerasActivity2's "photo folder not set" message; the dialog closes itself.
class PhotoDirectoryErrorListener implements DialogInterface.OnClickListener {

	private CamerasActivity2 activity;

	PhotoDirectoryErrorListener(CamerasActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
