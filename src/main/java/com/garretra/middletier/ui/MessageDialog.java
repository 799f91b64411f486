/*
 * Shows a one-button AlertDialog; the three-argument show passes a null listener, so OK then only
 * closes the dialog.
 */
package com.garretra.middletier.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MessageDialog {

	private Context context;

	public MessageDialog(Context context) {
		this.context = context;
	}

	public void show(String title, String message, String okText) {
		show(title, message, okText, null);
	}

	public void show(String title, String message, String okText, DialogInterface.OnClickListener okListener) {
		// Built and shown in one step; nothing keeps a reference to the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(okText, okListener).show();
	}
}
