/*
 * Closes the static progressDialog if it is showing. Unlike CancelClickListener, it leaves
 * addingCancelled unchanged.
 */
package com.garretra.cameratimestamp;

import android.view.View;

// OK of CamerasActivity2's progress dialog closes it.
class OkClickListener implements View.OnClickListener {

	private CamerasActivity2 activity;

	OkClickListener(CamerasActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (CamerasActivity2.progressDialog != null && CamerasActivity2.progressDialog.isShowing()) {
			CamerasActivity2.progressDialog.dismiss();
		}
	}
}
