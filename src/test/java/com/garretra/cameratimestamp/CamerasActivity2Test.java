/*
 * Robolectric tests for CamerasActivity2, the stamp list screen. Each test seeds photo folders and
 * StampOptions rows through DatabaseHelper, drives the activity through lifecycle steps, list
 * taps, dialogs and activity results, and then checks the database, the files and the views. setUp
 * creates a DCIM/Trip source folder and a matching Trip folder under
 * AppConfig.stampedPhotosDirectory before every test. The stamping tests go through pickPhotos,
 * which confirms the options dialog and returns a SelectPhotosActivity result. waitForRun then
 * joins the background stamping thread and drains the main looper. Progress widgets are read from
 * static fields of CamerasActivity2.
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
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CamerasActivity2Test {

    /**
     * Source folder that the seeded stamps point at.
     */
    private File photos;
    /**
     * Destination for stamped copies: the subfolder of stampedPhotosDirectory that has the same
     * name as the source folder.
     */
    private File copies;
    /**
     * Helper over the test application, used both to seed stamps and to read back what the
     * activity stored.
     */
    private DatabaseHelper db;

    @Before
    public void setUp() {
        photos = new File(Environment.getExternalStorageDirectory(), "DCIM/Trip");
        copies = new File(AppConfig.stampedPhotosDirectory, "Trip");
        // mkdirs creates missing parents and leaves an existing folder as it is.
        photos.mkdirs();
        copies.mkdirs();
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    // a 200x150 JPEG, modified at the given time
    static File photo(File dir, String name, long time) throws Exception {
        File file = new File(dir, name);
        // A solid fill compressed at quality 90 gives a decodable JPEG. setLastModified runs only
        // after the stream is closed, so the write cannot move the time afterwards.
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        file.setLastModified(time);
        return file;
    }

    /**
     * Inserts a ready stamp with the given id, name and folders and returns it, so callers can
     * change fields and then call updateStamp.
     */
    static StampOptions stamp(DatabaseHelper db, int id, String name, String photoDir, String copyDir) {
        StampOptions s = new StampOptions();
        s.setId(id);
        s.setName(name);
        s.setPhotoDirectory(photoDir);
        s.setCopyDirectory(copyDir);
        s.setReady(true);
        db.insertStamp(s);
        return s;
    }

    private View visible(Activity a, int id) {
        return a.findViewById(id);
    }

    @Test
    public void listShowsStoredStampsAndRebuildsThumbnails() throws Exception {
        // Only the order of the times matters: the second photo gets a larger value, so it becomes
        // the newest file in the folder.
        File first = photo(photos, "IMG_1.jpg", 1000000000000L);
        // CamerasActivity keeps the newest photo's path where this screen keeps its thumbnail
        StampOptions s = stamp(db, 0, "Trip", photos.getPath(), copies.getPath());
        s.setLastPhotoPath(first.getPath());
        // Clearing ready makes the row show the name with a trailing asterisk and makes the error
        // text visible, as the assertions below expect.
        s.setReady(false);
        db.updateStamp(s);

        // setup runs create, start and resume. During these steps the screen replaces the stored
        // photo path with a path it generates through thumbnailPath.
        ActivityController<CamerasActivity2> c = Robolectric.buildActivity(CamerasActivity2.class).setup();
        CamerasActivity2 a = c.get();
        ListView list = (ListView) a.findViewById(R.id.listViewCameraApps);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Trip*", ((TextView) row.findViewById(R.id.textViewAppName)).getText().toString());
        assertTrue(((ImageView) row.findViewById(R.id.imageButtonApp)).getDrawable() instanceof BitmapDrawable);
        assertEquals(View.GONE, visible(a, R.id.textViewIntro).getVisibility());
        assertEquals(View.VISIBLE, visible(a, R.id.textViewAppHasError).getVisibility());
        // The stored path now names a separate thumbnail file. The assertions check that this file
        // exists and that the source photo is untouched.
        String thumb = db.getStamp(0).getLastPhotoPath();
        assertEquals(CamerasActivity2.thumbnailPath(first), thumb);
        assertTrue(new File(thumb).exists());
        assertTrue("the photo stays", first.exists());

        // a newer photo: its thumbnail replaces the old one on return
        File second = photo(photos, "IMG_2.jpg", 1100000000000L);
        // Stopping and restarting runs the refresh again. IMG_2 is newer, so its thumbnail takes
        // over and the old thumbnail file is deleted.
        c.pause().stop().restart().start().resume();
        assertEquals(CamerasActivity2.thumbnailPath(second), db.getStamp(0).getLastPhotoPath());
        assertFalse(new File(thumb).exists());
        assertTrue(first.exists());
    }

    @Test
    public void noStampsShowsTheIntro() {
        // With an empty database the intro text shows and the error text stays hidden.
        CamerasActivity2 a = Robolectric.buildActivity(CamerasActivity2.class).setup().get();
        assertEquals(View.VISIBLE, visible(a, R.id.textViewIntro).getVisibility());
        assertEquals(View.GONE, visible(a, R.id.textViewAppHasError).getVisibility());
    }

    @Test
    public void addsAStampThroughTheFolderPicker() throws Exception {
        // One photo exists so that the new stamp gets a last photo path whose file is on disk.
        photo(photos, "IMG_1.jpg", 1000000000000L);
        CamerasActivity2 a = Robolectric.buildActivity(CamerasActivity2.class).setup().get();
        a.findViewById(R.id.imageButtonAddCamera).performClick();
        ShadowActivity sa = shadowOf(a);
        // getNextStartedActivity pops the folder picker intent that the add button launched.
        Intent picker = sa.getNextStartedActivity();
        assertEquals(SelectFolderActivity.class.getName(), picker.getComponent().getClassName());

        // A cancelled result only shows the set_up_cancelled toast. The same picker intent is
        // reused below for the OK result.
        sa.receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals(a.getString(R.string.set_up_cancelled), ShadowToast.getTextOfLatestToast());

        // The last segment of the picked folder, Trip, becomes both the stamp name and the copy
        // subfolder under stampedPhotosDirectory. The stamp is stored ready but not enabled.
        sa.receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selectedDirectory", photos.getPath()));
        ArrayList<StampOptions> all = db.getAllStamps();
        assertEquals(1, all.size());
        StampOptions s = all.get(0);
        assertEquals("Trip", s.getName());
        assertEquals(photos.getPath(), s.getPhotoDirectory());
        assertEquals(new File(AppConfig.stampedPhotosDirectory, "Trip").getAbsolutePath(), s.getCopyDirectory());
        assertTrue(s.isReady());
        assertFalse(s.isEnabled());
        assertTrue(new File(s.getLastPhotoPath()).exists());
        assertEquals(1, ((ListView) a.findViewById(R.id.listViewCameraApps)).getAdapter().getCount());
    }

    @Test
    public void aStampWithoutPhotoFolderShowsTheError() {
        // An empty photo directory makes a tap on the row show the photo_directory_not_set alert
        // instead of the options dialog.
        stamp(db, 0, "Empty", "", copies.getPath());
        CamerasActivity2 a = Robolectric.buildActivity(CamerasActivity2.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.listViewCameraApps);
        // performItemClick with a null view still reaches the list's item click listener for
        // position 0.
        list.performItemClick(null, 0, 0);
        assertEquals(a.getString(R.string.photo_directory_not_set),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    /**
     * Shared setup for the stamping tests: one photo and one ready stamp, then a tap on the row,
     * the overwrite box and a typed date, OK, and the photo handed back from the picker. It
     * returns while the progress dialog is showing.
     */
    private CamerasActivity2 pickPhotos(boolean overwrite) throws Exception {
        File p = photo(photos, "IMG_1.jpg", 1000000000000L);
        stamp(db, 0, "Trip", photos.getPath(), copies.getPath());
        CamerasActivity2 a = Robolectric.buildActivity(CamerasActivity2.class).setup().get();
        ((ListView) a.findViewById(R.id.listViewCameraApps)).performItemClick(null, 0, 0);
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) options.findViewById(R.id.checkBoxOverwriteDate)).setChecked(overwrite);
        ((EditText) options.findViewById(R.id.editTextDateTime)).setText("1 May 2020");
        options.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work posted by the OK click before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(SelectPhotosActivity.class.getName(), pick.getComponent().getClassName());
        // The picker receives the source folder as directory and the copy folder as copyDirectory.
        assertEquals(photos.getPath(), pick.getStringExtra("directory"));
        assertEquals(copies.getPath(), pick.getStringExtra("copyDirectory"));
        ArrayList<String> files = new ArrayList<String>();
        files.add(p.getPath());
        // The selectedImages extra carries the chosen paths, and receiving it starts the stamping
        // run.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selectedImages", files));
        assertTrue(CamerasActivity2.progressDialog.isShowing());
        return a;
    }

    /**
     * Joins every live thread named "Add Timestamp Thread", waiting at most 20 seconds for each,
     * then drains the main looper so callbacks posted by the thread update the dialog. If no such
     * thread exists, only the looper is drained.
     */
    private void waitForRun() throws Exception {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("Add Timestamp Thread")) {
                t.join(20000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void stampsThePickedPhotosAndShowsThem() throws Exception {
        CamerasActivity2 a = pickPhotos(true);
        waitForRun();
        // The stamped copy keeps the source file name inside the copy folder.
        assertTrue(new File(copies, "IMG_1.jpg").exists());
        assertTrue(CamerasActivity2.progressTextView.getText().toString().contains(copies.getPath()));
        assertEquals(View.GONE, CamerasActivity2.cancelButton.getVisibility());
        // A successful run stores the string "false" under KEY_FIRST_TIME_PROCESS_FAILED.
        assertEquals("false", db.getNameValue(CamerasActivity2.KEY_FIRST_TIME_PROCESS_FAILED));

        // View photo closes the progress dialog and opens ViewImagesActivity on the copy folder.
        CamerasActivity2.viewPhotoButton.performClick();
        assertFalse(CamerasActivity2.progressDialog.isShowing());
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(ViewImagesActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(copies.getPath(), view.getStringExtra("directory"));
    }

    @Test
    public void cancelStopsTheRunAndDropsItsReports() throws Exception {
        pickPhotos(false);
        // Cancel is pressed right after the run starts. The thread still finishes during
        // waitForRun, but its end must not show the OK area or write the flag.
        CamerasActivity2.cancelButton.performClick();
        assertFalse(CamerasActivity2.progressDialog.isShowing());
        waitForRun();
        assertEquals(View.GONE, CamerasActivity2.okLayout.getVisibility());
        assertNull(db.getNameValue(CamerasActivity2.KEY_FIRST_TIME_PROCESS_FAILED));
    }

    @Test
    public void viewWithNoCopiesSaysSo() throws Exception {
        CamerasActivity2 a = pickPhotos(false);
        waitForRun();
        // Deleting the only copy leaves the copy folder empty. View photo then starts nothing and
        // shows the empty_gallery toast with xxxxx replaced by the folder path.
        new File(copies, "IMG_1.jpg").delete();
        CamerasActivity2.viewPhotoButton.performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(a.getString(R.string.empty_gallery).replace("xxxxx", copies.getPath()), ShadowToast.getTextOfLatestToast());
    }
}
