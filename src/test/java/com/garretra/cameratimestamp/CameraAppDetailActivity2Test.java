/*
 * Robolectric tests for CameraAppDetailActivity2, the screen that shows and edits one stored stamp
 * configuration. Each test seeds a stamp in the app database through CamerasActivity2Test.stamp,
 * launches the screen with that id, and drives its views and dialogs as a user would. It then
 * reads the stamp back from the database after back or stop, which proves edits were saved at
 * those points. Folder picks are simulated by answering the started picker with an Intent carrying
 * a "selectedDirectory" extra. The main looper is idled wherever the screen reacts through posted
 * work, such as dialog buttons and spinner callbacks.
 */
package com.garretra.cameratimestamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.garretra.cameratimestamp.database.DatabaseHelper;
import com.garretra.cameratimestamp.model.AppConfig;
import com.garretra.cameratimestamp.model.StampOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CameraAppDetailActivity2Test {

    /**
     * Folders on Robolectric's emulated external storage, recreated before every test; they serve
     * both as a stamp's stored folders and as picker results.
     */
    private File photos;
    private File copies;
    private DatabaseHelper db;

    @Before
    public void setUp() {
        photos = new File(Environment.getExternalStorageDirectory(), "DCIM/Trip");
        copies = new File(Environment.getExternalStorageDirectory(), "Copies");
        photos.mkdirs();
        copies.mkdirs();
        // Opens the database through the application context, so stamps seeded here are visible to
        // the screen and its saves can be read back.
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * setup() runs create, start, post-create, resume and visible, so every view is bound to the
     * stored stamp before the test reads it; the id travels in the "cameraAppId" extra.
     */
    private ActivityController<CameraAppDetailActivity2> start(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraAppDetailActivity2.class).putExtra("cameraAppId", id);
        return Robolectric.buildActivity(CameraAppDetailActivity2.class, intent).setup();
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    @Test
    public void showsTheStoredStampAndSavesEveryEditOnBack() {
        // Seeds stamp 3 named "Trip" with the two folders; the screen shows a photo quality of 95
        // for it.
        CamerasActivity2Test.stamp(db, 3, "Trip", photos.getPath(), copies.getPath());
        ActivityController<CameraAppDetailActivity2> c = start(3);
        CameraAppDetailActivity2 a = c.get();
        assertEquals("Trip", text(a, R.id.textViewCameraName));
        assertEquals(photos.getPath(), text(a, R.id.textViewPhotoDirectory));
        assertEquals(copies.getPath(), text(a, R.id.textViewCopyDirectory));
        // The quality row is the label with the number appended directly, with no separator.
        assertEquals(a.getString(R.string.photo_quality) + 95, text(a, R.id.textViewPhotoQuality));

        click(a, R.id.relativeLayoutTextColor);
        // The colour picker dialog's content holds one container of swatches; the fourth one
        // (index 3) is what the saved colour later shows as Color.RED.
        ViewGroup swatches = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        swatches.getChildAt(3).performClick();
        click(a, R.id.relativeLayoutUseTextBorder);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the border dialog's positive-button work finish before the row is checked;
        // the row text is the label, then "? ", then the yes string.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.add_text_border) + "? " + a.getString(R.string.yes), text(a, R.id.textViewUseTextBorder));
        // The own-size radio button is chosen first; the saved stamp below is expected to have
        // auto text size off.
        click(a, R.id.radioButtonMySize);
        SeekBar size = (SeekBar) a.findViewById(R.id.seekBarTextSize);
        size.setProgress(35);
        // The test calls the end-of-drag callback by hand because setProgress does not fire it;
        // bar position 35 ends up saved as text size 40, and quality position 20 below as 70.
        a.onStopTrackingTouch(size);
        SeekBar quality = (SeekBar) a.findViewById(R.id.seekBarPhotoQuality);
        quality.setProgress(20);
        a.onStopTrackingTouch(quality);
        click(a, R.id.checkBoxIncludeLocation);
        click(a, R.id.checkBoxExtraText);
        EditText extra = (EditText) a.findViewById(R.id.editTextExtraText);
        extra.setText("Day one");
        // An Enter key-up commits the extra text here; the rename test shows that text typed
        // without key events is still saved on stop.
        extra.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // After this click the saved stamp is expected to have use-file-time off.
        click(a, R.id.checkBoxUseFileTime);
        // Lower-right placement is saved as text position 1.
        click(a, R.id.radioButtonTextPositionLowerRight);
        ((Spinner) a.findViewById(R.id.spinnerDateFormat)).setSelection(4);
        // Idling lets the spinner deliver its selection of entry 4 to the screen before back is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        // Back is the save point under test; nothing is read from the database before it.
        c.get().onBackPressed();

        // Only stamp 3 was seeded, so the first stored stamp is the one edited.
        StampOptions s = db.getAllStamps().get(0);
        assertEquals(Color.RED, s.getTextColor());
        assertTrue(s.isTextBorder());
        assertFalse(s.isAutoTextSize());
        assertEquals(40, s.getTextSize());
        assertEquals(70, s.getPhotoQuality());
        assertTrue(s.isIncludeLocation());
        assertTrue(s.isExtraTextEnabled());
        assertEquals("Day one", s.getExtraText());
        assertFalse(s.isUseFileTime());
        assertEquals(1, s.getTextPosition());
        assertEquals(4, s.getDateFormat());
    }

    @Test
    public void renameRefusesAnEmptyNameAndIsSavedOnStop() {
        CamerasActivity2Test.stamp(db, 0, "Trip", photos.getPath(), copies.getPath());
        ActivityController<CameraAppDetailActivity2> c = start(0);
        CameraAppDetailActivity2 a = c.get();
        click(a, R.id.relativeLayoutName);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText value = (EditText) dialog.findViewById(R.id.editTextValue);
        value.setText("");
        // OK with empty text keeps the dialog open and puts an error on the field instead of
        // renaming.
        dialog.findViewById(R.id.buttonOK).performClick();
        assertTrue(dialog.isShowing());
        assertNotNull(value.getError());
        value.setText("Holiday");
        dialog.findViewById(R.id.buttonOK).performClick();
        assertFalse(dialog.isShowing());
        // The screen's name row updates as soon as the dialog accepts the new name.
        assertEquals("Holiday", text(a, R.id.textViewName));
        // typed on a soft keyboard, which sends no key events
        ((EditText) a.findViewById(R.id.editTextExtraText)).setText("Day two");
        // Pausing and stopping without a back press must still save both the new name and the
        // extra text.
        c.pause().stop();
        assertEquals("Holiday", db.getStamp(0).getName());
        assertEquals("Day two", db.getStamp(0).getExtraText());
    }

    @Test
    public void keepsADateFormatItDoesNotListUntilAnEntryIsPicked() {
        // Stored key 11 is not one of the spinner's entries.
        StampOptions s = CamerasActivity2Test.stamp(db, 4, "Trip", photos.getPath(), copies.getPath());
        s.setDateFormat(11);
        db.updateStamp(s);
        CameraAppDetailActivity2 a = start(4).get();
        // Idling runs any selection callback fired while binding the spinner; back must then leave
        // 11 untouched.
        shadowOf(Looper.getMainLooper()).idle();
        a.onBackPressed();
        assertEquals(11, db.getStamp(4).getDateFormat());

        a = start(4).get();
        shadowOf(Looper.getMainLooper()).idle();
        Spinner spinner = a.findViewById(R.id.spinnerDateFormat);
        // The spinner shows position 9 for the unlisted key, but that display alone does not
        // overwrite the stored value; only an explicit pick, like entry 0 below, does.
        assertEquals(9, spinner.getSelectedItemPosition());
        spinner.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        a.onBackPressed();
        assertEquals(0, db.getStamp(4).getDateFormat());
    }

    @Test
    public void firstPhotoFolderSetsCopiesFolderAndThumbnail() throws Exception {
        // One photo in DCIM/Trip gives the first pick a picture to make a thumbnail from.
        CamerasActivity2Test.photo(photos, "IMG_1.jpg", 1000000000000L);
        // Stamp named "New" with no folders, disabled just below.
        StampOptions s = CamerasActivity2Test.stamp(db, 0, "New", "", "");
        s.setEnabled(false);
        db.updateStamp(s);
        CameraAppDetailActivity2 a = start(0).get();
        // An empty photo folder shows the not-set text.
        assertEquals(a.getString(R.string.photo_directory_not_set), text(a, R.id.textViewPhotoDirectory));
        click(a, R.id.relativeLayoutPhotoFolder);
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals(SelectFolderActivity.class.getName(), picker.getComponent().getClassName());
        // The picked folder is DCIM/Trip, so the copies folder is named "Trip" after that folder,
        // not after the stamp name "New", and is created under AppConfig.stampedPhotosDirectory.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selectedDirectory", photos.getPath()));

        s = db.getStamp(0);
        assertEquals(photos.getPath(), s.getPhotoDirectory());
        assertEquals(new File(AppConfig.stampedPhotosDirectory, "Trip").getAbsolutePath(), s.getCopyDirectory());
        assertTrue(new File(s.getCopyDirectory()).isDirectory());
        // Setting the first photo folder also enables the stamp.
        assertTrue(s.isEnabled());
        // The last-photo path names a file that exists after the pick.
        assertTrue(new File(s.getLastPhotoPath()).exists());
        assertEquals(s.getCopyDirectory(), text(a, R.id.textViewCopyDirectory));

        // a first folder without photos gets no thumbnail
        CamerasActivity2Test.stamp(db, 1, "Empty", "", "");
        a = start(1).get();
        click(a, R.id.relativeLayoutPhotoFolder);
        // The folder picked here is the empty copies folder, so no photo is found and the
        // last-photo path is stored as empty.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("selectedDirectory", copies.getPath()));
        assertEquals("", db.getStamp(1).getLastPhotoPath());
    }

    @Test
    public void aNewPhotoFolderKeepsThePhotoThatCamerasActivityStored() throws Exception {
        File other = new File(Environment.getExternalStorageDirectory(), "DCIM/Other");
        other.mkdirs();
        CamerasActivity2Test.photo(other, "IMG_9.jpg", 1000000000000L);
        File kept = CamerasActivity2Test.photo(photos, "IMG_1.jpg", 1000000000000L);
        StampOptions s = CamerasActivity2Test.stamp(db, 0, "Trip", photos.getPath(), copies.getPath());
        // Points the stamp's last photo at a real photo file before the folder is changed.
        s.setLastPhotoPath(kept.getPath());
        db.updateStamp(s);
        CameraAppDetailActivity2 a = start(0).get();
        click(a, R.id.relativeLayoutPhotoFolder);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("selectedDirectory", other.getPath()));
        // Switching folders replaces the last-photo path with a file under
        // AppConfig.thumbnailDirectory but does not delete the photo it named before.
        assertTrue(kept.exists());
        assertEquals(other.getPath(), db.getStamp(0).getPhotoDirectory());
        assertTrue(db.getStamp(0).getLastPhotoPath().startsWith(AppConfig.thumbnailDirectory));
    }

    @Test
    public void copiesFolderRefusesThePhotoFolder() {
        File elsewhere = new File(Environment.getExternalStorageDirectory(), "Elsewhere");
        elsewhere.mkdirs();
        CamerasActivity2Test.stamp(db, 0, "Trip", photos.getPath(), copies.getPath());
        ActivityController<CameraAppDetailActivity2> c = start(0);
        CameraAppDetailActivity2 a = c.get();
        click(a, R.id.relativeLayoutCopyFolder);
        Intent picker = shadowOf(a).getNextStartedActivity();
        // Choosing the photo folder as the copies folder is refused with a toast, and the shown
        // copies folder stays the same.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selectedDirectory", photos.getPath()));
        assertEquals(a.getString(R.string.cannot_share_same_directory), ShadowToast.getTextOfLatestToast());
        assertEquals(copies.getPath(), text(a, R.id.textViewCopyDirectory));
        // The same picker Intent is answered again with a different folder, which is accepted and
        // saved on stop.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selectedDirectory", elsewhere.getPath()));
        c.pause().stop();
        assertEquals(elsewhere.getPath(), db.getStamp(0).getCopyDirectory());
    }
}
