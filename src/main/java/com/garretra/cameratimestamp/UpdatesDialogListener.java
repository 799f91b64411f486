/*
 * Calls markShown, which stores the app's version name in preferences, then dismisses the dialog;
 * WhatsNewDialog.show compares against that stored value, so this click is what stops later
 * displays.
 */
package com.garretra.cameratimestamp;

import android.content.DialogInterface;

import com.garretra.middletier.ui.WhatsNewDialog;

// OK of CamerasActivity2's release notes: they are not shown again for this version.
class UpdatesDialogListener implements DialogInterface.OnClickListener {

	private CamerasActivity2 activity;
	private WhatsNewDialog updatesDialog;

	UpdatesDialogListener(CamerasActivity2 activity, WhatsNewDialog updatesDialog) {
		this.activity = activity;
		this.updatesDialog = updatesDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		updatesDialog.markShown();
		dialog.dismiss();
	}
}
