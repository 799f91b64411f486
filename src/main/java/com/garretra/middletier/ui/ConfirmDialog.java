/*
 * Each show builds and displays a fresh AlertDialog on the stored context with a title, a message
 * and two buttons; only the positive choice reaches caller code.
 */
package com.garretra.middletier.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ConfirmDialog {

	private Context context;

	public ConfirmDialog(Context context) {
		this.context = context;
	}

	// The negative button just closes.
	public void show(String title, String message, String positiveText, String negativeText,
			DialogInterface.OnClickListener positiveListener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(positiveText, positiveListener)
				.setNegativeButton(negativeText, null).show();
	}
}
