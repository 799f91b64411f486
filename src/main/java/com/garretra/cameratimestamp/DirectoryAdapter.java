/*
 * Shows activity.directories, read afresh on each call, in Android's one-line row layout, whose
 * root is the TextView filled here. Every entry is cast to File, so the list must hold File
 * objects.
 */
package com.garretra.cameratimestamp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;

// The folders of SelectFolderActivity, by name.
class DirectoryAdapter extends BaseAdapter {

	private SelectFolderActivity activity;

	DirectoryAdapter(SelectFolderActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.directories.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.directories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(((File) activity.directories.get(position)).getName());
		return convertView;
	}
}
