/*
 * Ends the picker with currentPath in "selectedDirectory". When activity.checkJpgFiles is set,
 * hasJpgFile must first find a JPEG there; otherwise a toast shows and the picker stays open for
 * another choice.
 */
package com.garretra.cameratimestamp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.garretra.middletier.resources.Strings;

import java.io.File;

// Returns the folder SelectFolderActivity shows; with the JPG check, a folder without one is refused.
class SelectClickListener implements View.OnClickListener {

	private SelectFolderActivity activity;

	SelectClickListener(SelectFolderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.checkJpgFiles && !hasJpgFile(new File(activity.currentPath))) {
			Toast.makeText(activity, Strings.get(R.string.no_jpg_files), Toast.LENGTH_LONG).show();
			return;
		}
		Intent data = new Intent();
		data.putExtra("selectedDirectory", activity.currentPath);
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}

	/**
	 * Looks only at files directly in the folder and compares names in lower case, so "IMG.JPG"
	 * and "a.jpeg" both match. Subfolders are not searched, and an unreadable folder counts as
	 * having none.
	 */
	private boolean hasJpgFile(File directory) {
		File[] files = directory.listFiles();
		if (files != null) {
			for (File file : files) {
				String name = file.getName().toLowerCase();
				if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg"))) {
					return true;
				}
			}
		}
		return false;
	}
}
