package com.garretra.cameratimestamp;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;

// A tap on a folder of SelectFolderActivity's list opens it.
class DirectoryItemClickListener implements AdapterView.OnItemClickListener {

	private SelectFolderActivity activity;
	private TextView folderNameText;
	private View backButton;

	DirectoryItemClickListener(SelectFolderActivity activity, TextView folderNameText, View backButton) {
		this.activity = activity;
		this.folderNameText = folderNameText;
		this.backButton = backButton;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Read before the listing is reloaded, while position still matches the tapped row.
		activity.currentPath = ((File) activity.directories.get(position)).getAbsolutePath();
		activity.listDirectory(activity.currentPath);
		folderNameText.setText(activity.currentPath);
		// A folder reached from the list always has a parent, so Back is always usable here.
		backButton.setVisibility(View.VISIBLE);
	}
}
