/*
 * An empty photo path shows the folder error, and any other path opens the timestamp options.
 * position indexes activity.cameraApps, the list CameraAppAdapter draws, so the tapped row and the
 * stamp always match.
 */
package com.garretra.cameratimestamp;

import android.view.View;
import android.widget.AdapterView;

import com.garretra.cameratimestamp.model.StampOptions;

// A tap on a stamp of CamerasActivity2: without a photo folder the error, else the timestamp options.
class AppItemClickListener implements AdapterView.OnItemClickListener {

	private CamerasActivity2 activity;

	AppItemClickListener(CamerasActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		StampOptions app = (StampOptions) activity.cameraApps.get(position);
		if (app.getPhotoDirectory().equals("")) {
			activity.showPhotoDirectoryError();
		} else {
			activity.showTimestampOptions(app);
		}
	}
}
