/*
 * Moves currentPath one level up and reloads the listing and title. When the new folder is the
 * root, which has no parent, Back is hidden; DirectoryItemClickListener shows it again on the next
 * descent.
 */
package com.garretra.cameratimestamp;

import android.view.View;
import android.widget.TextView;

import java.io.File;

// Back in SelectFolderActivity: up to the parent folder; Back hides at the root.
class BackClickListener implements View.OnClickListener {

	private SelectFolderActivity activity;
	private TextView folderNameText;
	private View backButton;

	BackClickListener(SelectFolderActivity activity, TextView folderNameText, View backButton) {
		this.activity = activity;
		this.folderNameText = folderNameText;
		this.backButton = backButton;
	}

	@Override
	public void onClick(View v) {
		File parent = new File(activity.currentPath).getParentFile();
		// Already at the root, so nothing changes.
		if (parent == null) {
			return;
		}
		activity.currentPath = parent.getAbsolutePath();
		activity.listDirectory(activity.currentPath);
		folderNameText.setText(activity.currentPath);
		if (parent.getParentFile() == null) {
			backButton.setVisibility(View.GONE);
		}
	}
}
