/*
 * Copies the dialog's choices into CamerasActivity2's fields; currentApp is the stamp
 * AddTimestampThread later uses. It then opens SelectPhotosActivity for REQUEST_SELECT_IMAGES,
 * with the stamp's photo folder as the source, its copy folder as the filter and the show-all
 * choice.
 */
package com.garretra.cameratimestamp;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.garretra.cameratimestamp.model.StampOptions;

// OK of CamerasActivity2's timestamp options: keeps the stamp, the overwrite flag and the typed
// date, then lets the user pick the photos.
class TimestampOptionsListener implements DialogInterface.OnClickListener {

	private CamerasActivity2 activity;
	private CheckBox overwriteBox;
	private EditText dateText;
	private StampOptions app;
	private RadioButton showAllButton;

	TimestampOptionsListener(CamerasActivity2 activity, CheckBox overwriteBox, EditText dateText, StampOptions app,
			RadioButton showAllButton) {
		this.activity = activity;
		this.overwriteBox = overwriteBox;
		this.dateText = dateText;
		this.app = app;
		this.showAllButton = showAllButton;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.currentApp = app;
		// The overwrite check box value is stored in storageError as it is.
		activity.storageError = overwriteBox.isChecked();
		// The typed date text is kept as a raw string in pendingDirectory; nothing is parsed here.
		activity.pendingDirectory = dateText.getText().toString();
		Intent intent = new Intent(activity, SelectPhotosActivity.class);
		intent.putExtra("directory", app.getPhotoDirectory());
		intent.putExtra("copyDirectory", app.getCopyDirectory());
		// When unchecked, SelectPhotosActivity hides photos that already have a copy of the same
		// name.
		intent.putExtra("showAllPhotos", showAllButton.isChecked());
		activity.startActivityForResult(intent, CamerasActivity2.REQUEST_SELECT_IMAGES);
	}
}
