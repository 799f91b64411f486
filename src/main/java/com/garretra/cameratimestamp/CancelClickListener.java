/*
 * Sets the static addingCancelled flag that AddTimestampThread checks before each photo. The photo
 * in progress still finishes, and the thread then sends no end message.
 */
package com.garretra.cameratimestamp;

import android.view.View;

// Cancel of CamerasActivity2's progress dialog: the thread stops before its next photo.
class CancelClickListener implements View.OnClickListener {

	private CamerasActivity2 activity;

	CancelClickListener(CamerasActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		CamerasActivity2.addingCancelled = true;
		// A second tap, or a tap after the dialog has gone, only sets the flag again.
		if (CamerasActivity2.progressDialog != null && CamerasActivity2.progressDialog.isShowing()) {
			CamerasActivity2.progressDialog.dismiss();
		}
	}
}
