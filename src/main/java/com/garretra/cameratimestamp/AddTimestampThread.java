/*
 * Background worker for CamerasActivity2. run reads the activity's currentApp, loads its font
 * once, stamps each path through DateFormatter.createTimestamp and posts progress through send to
 * the static handler. The static addingCancelled flag, set from the UI thread, is checked before
 * every photo. Copies made before a cancel are still handed to the media scanner.
 */
package com.garretra.cameratimestamp;

import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Message;

import com.garretra.cameratimestamp.database.DatabaseHelper;
import com.garretra.cameratimestamp.database.DateFormatter;
import com.garretra.cameratimestamp.database.TimestampInfo;
import com.garretra.cameratimestamp.model.AppConfig;
import com.garretra.cameratimestamp.model.StampOptions;
import com.garretra.middletier.resources.Strings;
import com.garretra.middletier.ui.MessageDialog;
import com.garretra.middletier.utility.FontUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Stamps the photos picked in CamerasActivity2 with its current stamp, one by one, and reports to
 * CamerasActivity2.handler: what 0 after each photo ("progress", "progressFile"), what 1 at the end
 * ("errors"). A cancel stops it before the next photo and sends no end.
 */
class AddTimestampThread extends Thread {

	private CamerasActivity2 activity;
	/**
	 * Raw list of path Strings, cast one at a time in run.
	 */
	private ArrayList files;

	AddTimestampThread(CamerasActivity2 activity, String name, ArrayList files) {
		super(name);
		this.activity = activity;
		this.files = files;
	}

	@Override
	public void run() {
		StampOptions app = activity.currentApp;
		// Loaded once before the loop and reused for every photo.
		Typeface tf = FontUtils.loadTypeface(activity.getAssets(), app.getFont(), Typeface.DEFAULT);
		ArrayList<String> copies = new ArrayList<String>();
		String errors = "";
		for (int i = 0; i < files.size() && !CamerasActivity2.addingCancelled; i++) {
			File file = new File((String) files.get(i));
			TimestampInfo info = DateFormatter.createTimestamp(app, file.getName(), false, AppConfig.freeVersion, activity, tf);
			String line;
			// Results 0 and 4 count as stamped and carry a copy path. Any other result takes the
			// error branch, where 2, 6 and 5 append a reason and other codes append none.
			if (info.getResult() == 4 || info.getResult() == 0) {
				line = Strings.get(R.string.file_processed).replace("xxxxx", file.getName());
				copies.add(info.getCopyPath());
				// In the free version each stamped photo spends a coin; the last one resets the
				// premium settings, as in CamerasActivity.
				if (AppConfig.freeVersion && CameraAppDetailActivity.getCoinBalance(activity) > 0
						&& CameraAppDetailActivity.spendCoins(activity, 1) <= 0) {
					// Reached only when spending took the balance to zero or below. The reset
					// stamp is saved through DatabaseHelper so it persists, and the message is
					// posted to the UI thread because run is on a worker thread.
					app.resetToDefaults();
					app.setTypeface(Typeface.DEFAULT);
					new DatabaseHelper(activity).updateStamp(app);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							new MessageDialog(activity).show(null, Strings.get(R.string.rewards_ends_message), Strings.get(android.R.string.ok));
						}
					});
				}
			} else {
				line = Strings.get(R.string.file_processed_error).replace("xxxxx", file.getName());
				if (info.getResult() == 2) {
					line += Strings.get(R.string.fail_to_decode);
				} else if (info.getResult() == 6) {
					line += Strings.get(R.string.out_of_memory);
				} else if (info.getResult() == 5) {
					line += " " + info.getDate();
				}
				errors += line + "\n";
			}
			Bundle data = new Bundle();
			// Percent done after this photo, using integer division: photo 2 of 3 gives 2*100/3 =
			// 66. files.size() cannot be zero inside the loop.
			data.putInt("progress", (i + 1) * 100 / files.size());
			data.putString("progressFile", line + "\n");
			send(0, data);
		}
		// Runs after a cancel too, so copies made before it are still scanned; an empty array is
		// passed when nothing was stamped.
		MediaScannerConnection.scanFile(activity, copies.toArray(new String[copies.size()]), null, new ScanListener());
		if (!CamerasActivity2.addingCancelled) {
			Bundle data = new Bundle();
			data.putString("errors", errors);
			send(1, data);
		}
	}

	private void send(int what, Bundle data) {
		// Message.obtain returns a pooled message already targeted at the handler, so sendMessage
		// delivers it there.
		Message message = Message.obtain(CamerasActivity2.handler, what);
		message.setData(data);
		CamerasActivity2.handler.sendMessage(message);
	}
}
