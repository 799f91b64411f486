/*
 * Opens an InputDialog whose OK turns a non-empty name into a subfolder of activity.currentPath,
 * then reloads the listing so the new folder appears.
 */
package com.garretra.cameratimestamp;

import android.content.DialogInterface;
import android.view.View;

import com.garretra.middletier.resources.Strings;
import com.garretra.middletier.ui.InputDialog;

import java.io.File;

// Makes a new folder, by the typed name, in the folder SelectFolderActivity shows.
class AddDirectoryClickListener implements View.OnClickListener {

	private SelectFolderActivity activity;

	AddDirectoryClickListener(SelectFolderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final InputDialog dialog = new InputDialog(activity);
		dialog.show(Strings.get(R.string.new_folder), null, Strings.get(android.R.string.ok),
				Strings.get(android.R.string.cancel), "", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// An empty name creates nothing. mkdir reports failure, for example for an
						// existing name, by returning false rather than throwing, so the list is
						// then reloaded unchanged.
						if (!dialog.getInput().equals("")) {
							new File(activity.currentPath, dialog.getInput()).mkdir();
							activity.listDirectory(activity.currentPath);
						}
					}
				}, null, null, 0);
	}
}
