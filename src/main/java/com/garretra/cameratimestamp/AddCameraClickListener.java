/*
 * Starts the folder picker for a result, so the chosen folder comes back to CamerasActivity2's
 * onActivityResult under CameraAppDetailActivity2.REQUEST_COPY_DIRECTORY.
 */
package com.garretra.cameratimestamp;

import android.content.Intent;
import android.view.View;

// Adds a stamp in CamerasActivity2: the folder picker returns the photo folder.
class AddCameraClickListener implements View.OnClickListener {

	private CamerasActivity2 activity;

	AddCameraClickListener(CamerasActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, SelectFolderActivity.class);
		activity.startActivityForResult(intent, CameraAppDetailActivity2.REQUEST_COPY_DIRECTORY);
	}
}
