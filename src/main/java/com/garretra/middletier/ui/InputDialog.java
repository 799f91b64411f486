/*
 * show builds a single-line EditText filled with text and hint and places it in an AlertDialog
 * with the given theme; getInput later reads whatever that field holds.
 */
package com.garretra.middletier.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

// A dialog with one line of text to type.
public class InputDialog {

	private Context context;
	private EditText input;

	public InputDialog(Context context) {
		this.context = context;
	}

	public void show(String title, String message, String okText, String cancelText, String text,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener,
			String hint, int theme) {
		// A new field is made on each show; getInput reads the latest one and throws if show was
		// never called.
		input = new EditText(context);
		input.setSingleLine(true);
		input.setText(text);
		input.setHint(hint);
		new AlertDialog.Builder(context, theme).setTitle(title).setMessage(message).setView(input)
				.setPositiveButton(okText, okListener)
				.setNegativeButton(cancelText, cancelListener).show();
	}

	public String getInput() {
		return input.getText().toString();
	}
}
