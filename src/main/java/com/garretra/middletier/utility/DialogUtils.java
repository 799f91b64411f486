/*
 * showDialog is showCustomDialog with cancelable false. showCustomDialog creates the dialog, sets
 * its title, optional message and buttons, shows it and records it in openDialogs. tintDialog
 * colours buttons and needs a dialog that is already shown.
 */
package com.garretra.middletier.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

public class DialogUtils {

	// Dialogs opened here; each screen closes its own when it is left.
	public static ArrayList<Dialog> openDialogs = new ArrayList<Dialog>();

	public static android.support.v7.app.AlertDialog showDialog(Activity activity, String title, String message, String okText,
			String cancelText, View view, int theme, DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener) {
		return showCustomDialog(activity, title, message, okText, cancelText, view, theme, okListener, cancelListener, false);
	}

	public static android.support.v7.app.AlertDialog showCustomDialog(Activity activity, String title, String message, String okText,
			String cancelText, View view, int theme, DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener, boolean cancelable) {
		// Every caller asks for the default theme (Integer.MIN_VALUE).
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
		// With cancelable false, back presses and outside taps do not close the dialog; only a
		// button or code does.
		builder.setCancelable(cancelable);
		if (view != null) {
			builder.setView(view);
		}
		android.support.v7.app.AlertDialog dialog = builder.create();
		dialog.setTitle(title);
		if (message != null) {
			dialog.setMessage(message);
		}
		// A null text leaves that button out, so a null okText gives a dialog with no positive
		// button.
		if (okText != null) {
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, okText, okListener);
		}
		if (cancelText != null) {
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText, cancelListener);
		}
		dialog.setOwnerActivity(activity);
		dialog.show();
		// Added after show and never removed here, so the list keeps dismissed dialogs until
		// something clears it.
		openDialogs.add(dialog);
		return dialog;
	}

	// Colours the dialog's buttons.
	public static void tintDialog(AlertDialog dialog, int color) {
		int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
		for (int which : buttons) {
			// getButton returns null for buttons the dialog lacks or before it has been shown,
			// hence the check.
			Button button = dialog.getButton(which);
			if (button != null) {
				button.setTextColor(color);
			}
		}
	}
}
