/*
 * Reacts to two message codes. Code 0 moves the bar and label from the "progress" and
 * "progressFile" extras. Code 1 ends the run with the "errors" extra, where an empty string means
 * success. Any other code is ignored.
 */
package com.garretra.cameratimestamp;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.garretra.cameratimestamp.database.DatabaseHelper;
import com.garretra.middletier.resources.Strings;

/**
 * Shows AddTimestampThread's reports in CamerasActivity2's progress dialog; after a cancel they
 * are dropped. At the end OK and View appear (View only when every photo was stamped), and the
 * outcome of the first run is kept under KEY_FIRST_TIME_PROCESS_FAILED.
 */
class UiHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		// Once the run is cancelled, even the final message is dropped, so this handler never
		// shows OK or writes the first-run flag.
		if (CamerasActivity2.addingCancelled) {
			return;
		}
		if (msg.what == 0) {
			int progress = msg.getData().getInt("progress");
			CamerasActivity2.progressBar.setProgress(progress);
			// The label is the file name followed by the percent template, e.g. progress 40 puts
			// "40" in place of xxxxx.
			CamerasActivity2.progressTextView.setText(msg.getData().getString("progressFile")
					+ Strings.get(R.string.pct_complete).replace("xxxxx", "" + progress));
		} else if (msg.what == 1) {
			String errors = msg.getData().getString("errors");
			if (errors.equals("")) {
				CamerasActivity2.progressTextView.setText(Strings.get(R.string.pct_complete).replace("xxxxx", "100") + "\n\n"
						+ Strings.get(R.string.files_saved_in).replace("xxxxx", CamerasActivity2.instance.currentApp.getCopyDirectory()));
			} else {
				CamerasActivity2.progressTextView.setText(errors);
				CamerasActivity2.viewPhotoButton.setVisibility(View.GONE);
			}
			DatabaseHelper db = new DatabaseHelper(CamerasActivity2.appContext);
			// Written only while the key is absent, so the value records the first finished run:
			// "true" if it had errors, "false" if not.
			if (db.getNameValue(CamerasActivity2.KEY_FIRST_TIME_PROCESS_FAILED) == null) {
				db.insertNameValue(CamerasActivity2.KEY_FIRST_TIME_PROCESS_FAILED, "" + !errors.equals(""));
			}
			CamerasActivity2.okLayout.setVisibility(View.VISIBLE);
			CamerasActivity2.cancelButton.setVisibility(View.GONE);
		}
	}
}
