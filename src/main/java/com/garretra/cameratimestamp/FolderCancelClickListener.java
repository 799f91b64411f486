/*
 * Ends the picker with RESULT_CANCELED and no data Intent, so the caller receives no
 * "selectedDirectory".
 */
package com.garretra.cameratimestamp;

import android.app.Activity;
import android.view.View;

// Leaves SelectFolderActivity without a folder.
class FolderCancelClickListener implements View.OnClickListener {

	private SelectFolderActivity activity;

	FolderCancelClickListener(SelectFolderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
