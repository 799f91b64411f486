/*
 * Closes the progress dialog, then either toasts that the output folder is empty or opens
 * ViewImagesActivity on that folder.
 */
package com.garretra.cameratimestamp;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.garretra.cameratimestamp.model.StampOptions;
import com.garretra.middletier.resources.Strings;
import com.garretra.middletier.utility.FileUtils;

import java.io.File;

// View of CamerasActivity2's progress dialog shows the stamped copies, or says there are none.
class ViewPhotoClickListener implements View.OnClickListener {

	private CamerasActivity2 activity;

	ViewPhotoClickListener(CamerasActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The dialog may be null or already closed, so it is dismissed only while it is showing.
		if (CamerasActivity2.progressDialog != null && CamerasActivity2.progressDialog.isShowing()) {
			CamerasActivity2.progressDialog.dismiss();
		}
		StampOptions app = activity.currentApp;
		// Emptiness is judged from the file path of the copy folder even in tree mode, and xxxxx
		// in the message becomes that path.
		if (FileUtils.getLastPhoto(new File(app.getCopyDirectory())) == null) {
			Toast.makeText(activity, Strings.get(R.string.empty_gallery).replace("xxxxx", app.getCopyDirectory()), Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent(activity, ViewImagesActivity.class);
		// "directory" is always sent; the URI pair is added only for tree output, and without it
		// ViewImagesActivity reads the plain folder.
		intent.putExtra("directory", app.getCopyDirectory());
		if (app.isUseDocumentTree()) {
			intent.putExtra("directoryUri", app.getCopyDirectoryUri());
			intent.putExtra("directoryUseUri", true);
		}
		activity.startActivity(intent);
	}
}
