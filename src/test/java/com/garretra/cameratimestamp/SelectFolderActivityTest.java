/*
 * Opens SelectFolderActivity with an intent that gives a root folder and the JPEG-check flag. The
 * tests then read the shown path and the directory list, and click buttons. They check the result
 * code, the "selectedDirectory" extra and whether the activity finishes. Each test creates its
 * folders under external storage before opening, because the first listing is checked right after
 * setup.
 */
package com.garretra.cameratimestamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SelectFolderActivityTest {

	/**
	 * Every test starts browsing here, under the Robolectric external storage directory.
	 */
	private final File root = new File(Environment.getExternalStorageDirectory(), "photos");

	private SelectFolderActivity open(boolean checkJpg) {
		Intent intent = new Intent().putExtra(SelectFolderActivity.EXTRA_ROOT_DIRECTORY, root.getAbsolutePath())
				.putExtra(SelectFolderActivity.EXTRA_CHECK_JPG_FILE, checkJpg);
		// setup() takes the activity through create, start and resume, so the first listing is on
		// screen before the test reads it.
		return Robolectric.buildActivity(SelectFolderActivity.class, intent).setup().get();
	}

	private static String folder(Activity a) {
		return ((TextView) a.findViewById(R.id.textViewFolderName)).getText().toString();
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.directoryListView);
	}

	@Test
	public void browsesIntoAndOutOfFoldersAndMakesOne() {
		new File(root, "b/inner").mkdirs();
		new File(root, "a").mkdirs();
		new File(root, ".hidden").mkdirs();
		SelectFolderActivity activity = open(false);
		ListView list = list(activity);
		assertEquals(root.getAbsolutePath(), folder(activity));
		// Two entries, with b at index 1, show that the .hidden folder is left out and that a
		// comes before b.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("b", ((File) list.getAdapter().getItem(1)).getName());

		// The view is null, so the click is resolved by position alone; position 1 is b.
		list.performItemClick(null, 1, 1);
		assertEquals(new File(root, "b").getAbsolutePath(), folder(activity));
		// b holds only inner, so its listing has one entry.
		assertEquals(1, list(activity).getAdapter().getCount());

		activity.findViewById(R.id.imageButtonAddDirectory).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("trip");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the positive button, so the folder and the refreshed list exist
		// before the checks; b now lists inner and trip.
		ShadowLooper.idleMainLooper();
		assertTrue(new File(root, "b/trip").isDirectory());
		assertEquals(2, list(activity).getAdapter().getCount());

		// One back step from b returns to root, whose listing is still two entries.
		activity.findViewById(R.id.imageButtonBack).performClick();
		assertEquals(root.getAbsolutePath(), folder(activity));
		assertEquals(2, list(activity).getAdapter().getCount());

		// Back goes on up and hides at the top folder
		android.view.View back = activity.findViewById(R.id.imageButtonBack);
		// The loop is capped at 100 clicks, so it ends even if the button stays visible; the walk
		// is expected to stop at the file system root, shown as "/".
		for (int i = 0; i < 100 && back.getVisibility() == android.view.View.VISIBLE; i++) {
			back.performClick();
		}
		assertEquals("/", folder(activity));
	}

	@Test
	public void selectReturnsTheShownFolder() {
		root.mkdirs();
		SelectFolderActivity activity = open(false);
		activity.findViewById(R.id.selectBtn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The chosen path comes back in the "selectedDirectory" extra of the result intent.
		assertEquals(root.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("selectedDirectory"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void jpgCheckRefusesAFolderWithoutPhotos() throws Exception {
		root.mkdirs();
		new File(root, "notes.txt").createNewFile();
		SelectFolderActivity activity = open(true);
		activity.findViewById(R.id.selectBtn).performClick();
		// With the check on and only a text file present, select does not finish and sets no
		// result; it only shows the no_jpg_files toast.
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getResultIntent());
		assertEquals(activity.getString(R.string.no_jpg_files), ShadowToast.getTextOfLatestToast());

		// After an upper-case .JPG file is added, the next click succeeds, so the folder is
		// checked at click time and not when the activity opened.
		new File(root, "IMG_1.JPG").createNewFile();
		activity.findViewById(R.id.selectBtn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cancelReturnsNoFolder() {
		root.mkdirs();
		SelectFolderActivity activity = open(true);
		// Cancel finishes with RESULT_CANCELED and no intent, even when the JPEG check is on.
		activity.findViewById(R.id.cancelBtn).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertNull(shadowOf(activity).getResultIntent());
		assertTrue(activity.isFinishing());
	}
}
