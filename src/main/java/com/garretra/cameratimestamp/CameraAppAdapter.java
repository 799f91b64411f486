/*
 * Reads activity.cameraApps afresh on every call, so rows reflect whatever the list holds when the
 * ListView next asks; the position doubles as the item id.
 */
package com.garretra.cameratimestamp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garretra.cameratimestamp.model.StampOptions;

// The stamps of CamerasActivity2 in CamerasActivity's rows, each with its thumbnail and name; a name ends in "*" until it is set up.
class CameraAppAdapter extends BaseAdapter {

	private CamerasActivity2 activity;

	CameraAppAdapter(CamerasActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.cameraApps.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.cameraApps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.camera_app_item, parent, false);
		}
		StampOptions app = (StampOptions) activity.cameraApps.get(position);
		// Each branch sets an image because a recycled row may still show another stamp's
		// thumbnail.
		if (app.getThumbnail() != null) {
			((ImageView) convertView.findViewById(R.id.imageButtonApp)).setImageBitmap(app.getThumbnail());
		} else {
			((ImageView) convertView.findViewById(R.id.imageButtonApp)).setImageResource(R.drawable.ic_photo_album);
		}
		((TextView) convertView.findViewById(R.id.textViewAppName)).setText(app.isReady() ? app.getName() : app.getName() + "*");
		return convertView;
	}
}
