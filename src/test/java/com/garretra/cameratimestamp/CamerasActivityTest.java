package com.garretra.cameratimestamp;

import static com.garretra.cameratimestamp.Screens.click;
import static com.garretra.cameratimestamp.Screens.clickItem;
import static com.garretra.cameratimestamp.Screens.dialog;
import static com.garretra.cameratimestamp.Screens.photos;
import static com.garretra.cameratimestamp.Screens.stamp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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
import com.garretra.middletier.utility.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CamerasActivityTest {

    /**
     * Application context used by the Screens helpers, by DatabaseHelper and for string lookups.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private static CamerasActivity start() {
        return Robolectric.buildActivity(CamerasActivity.class).setup().get();
    }

    /**
     * Builds the row for position directly from the adapter and reads its name label, so the list
     * needs no layout.
     */
    private static String name(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.textViewAppName)).getText().toString();
    }

    /** Taps the stamp and the menu row. */
    private static void menu(CamerasActivity activity, int stamp, int row) {
        // Tapping the stamp opens a dialog whose listViewMenu holds the actions. The second tap
        // picks one of them by position.
        clickItem((ListView) activity.findViewById(R.id.listViewCameraApps), stamp);
        clickItem((ListView) dialog().findViewById(R.id.listViewMenu), row);
    }

    /** Manual timestamp of the first stamp with the typed date, the photos handed back by the picker. */
    private static Intent stampPhotos(CamerasActivity activity, String date, String... paths) {
        // Menu row 0 opens the options dialog. A null date unchecks the overwrite box, and the
        // picker intent is returned so that callers can check its extras.
        menu(activity, 0, 0);
        AlertDialog options = dialog();
        ((CheckBox) options.findViewById(R.id.checkBoxOverwriteDate)).setChecked(date != null);
        ((EditText) options.findViewById(R.id.editTextDateTime)).setText(date);
        click(options, DialogInterface.BUTTON_POSITIVE);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // The picker result lists the given paths under selectedImages, and receiving it starts
        // the stamping run.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("selectedImages", new ArrayList<String>(Arrays.asList(paths))));
        return pick;
    }

    /**
     * Joins each thread named "Add Timestamp Thread" for at most 30 seconds, then drains the main
     * looper so the posted progress updates are applied.
     */
    private static void awaitStamping() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("Add Timestamp Thread")) {
                thread.join(30000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches every dialog shown so far for the id and returns the first match, or null if none
     * has it. The progress dialog need not be the latest one, because other dialogs such as the
     * rewards message can open after it.
     */
    private static View progressView(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(id) != null) {
                return dialog.findViewById(id);
            }
        }
        return null;
    }

    @Test
    public void listShowsStampsWithThumbnailsTheIntroWhenEmptyAndWhatsNewOnce() throws Exception {
        ActivityController<CamerasActivity> controller = Robolectric.buildActivity(CamerasActivity.class).setup();
        CamerasActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewIntro).getVisibility());
        // The dialog that opens on the first start is dismissed with its positive button.
        click(dialog(), DialogInterface.BUTTON_POSITIVE);

        stamp(context, photos("Camera", "a.jpg"));
        StampOptions draft = stamp(context, photos("Trips"));
        // A stamp that is not ready is listed with a trailing asterisk, as the "Trips*" assertion
        // expects.
        draft.setReady(false);
        new DatabaseHelper(context).updateStamp(draft);
        // Cycling through restart reloads the list from the database.
        controller.pause().stop().restart().start().resume();

        ListView list = (ListView) activity.findViewById(R.id.listViewCameraApps);
        assertEquals(View.GONE, activity.findViewById(R.id.textViewIntro).getVisibility());
        assertEquals("Camera", name(list, 0));
        assertEquals("Trips*", name(list, 1));
        ImageView thumbnail = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.imageButtonApp);
        assertTrue(thumbnail.getDrawable() instanceof BitmapDrawable);

        // A second fresh activity must not add another shown dialog, so the first-start dialog
        // appears only once.
        int shown = ShadowDialog.getShownDialogs().size();
        start();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void addButtonMakesAStampNamedAfterThePickedFolder() throws Exception {
        File holiday = photos("Holiday", "a.jpg");
        CamerasActivity activity = start();
        activity.findViewById(R.id.imageButtonAdd).performClick();
        Intent albums = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumsActivity.class.getName(), albums.getComponent().getClassName());

        // An empty selectedDirectory only shows the no_directory_selected toast and adds nothing.
        shadowOf(activity).receiveResult(albums, Activity.RESULT_OK, new Intent().putExtra("selectedDirectory", ""));
        assertEquals(context.getString(R.string.no_directory_selected), ShadowToast.getTextOfLatestToast());
        shadowOf(activity).receiveResult(albums, Activity.RESULT_OK,
                new Intent().putExtra("selectedDirectory", holiday.getAbsolutePath()));

        // The stamp takes the folder's name, uses the only photo as its last photo, and gets a
        // copy folder named after it plus "_TS" under stampedPhotosDirectory, which is created on
        // disk.
        StampOptions added = new DatabaseHelper(context).getAllStamps().get(0);
        assertEquals("Holiday", added.getName());
        assertEquals(holiday.getAbsolutePath(), added.getPhotoDirectory());
        assertEquals(new File(holiday, "a.jpg").getAbsolutePath(), added.getLastPhotoPath());
        File copies = new File(AppConfig.stampedPhotosDirectory, "Holiday_TS");
        assertEquals(copies.getAbsolutePath(), added.getCopyDirectory());
        assertTrue(copies.isDirectory());
        assertEquals("Holiday", name((ListView) activity.findViewById(R.id.listViewCameraApps), 0));
    }

    @Test
    public void manualTimestampStampsThePickedPhotosAndSpendsTheLastCoins() throws Exception {
        // A device id is set up first, then two coins are granted. Stamping two photos brings the
        // balance down to 0.
        Screens.deviceId(context);
        CameraAppDetailActivity.addCoins(context, 2);
        File beach = photos("Beach", "a.jpg", "b.jpg");
        StampOptions stamp = stamp(context, beach);
        // A custom text colour is saved so that the check below can see it change to a fixed value
        // once the coins run out.
        stamp.setTextColor(0xff00ff00);
        new DatabaseHelper(context).updateStamp(stamp);
        CamerasActivity activity = start();

        Intent pick = stampPhotos(activity, "1 May 2021", beach + "/a.jpg", beach + "/b.jpg");
        assertEquals(SelectPhotosActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(beach.getAbsolutePath(), pick.getStringExtra("directory"));
        assertEquals(stamp.getCopyDirectory(), pick.getStringExtra("copyDirectory"));
        // showAllPhotos is false, so the picker lists only photos that have no copy yet.
        assertFalse(pick.getBooleanExtra("showAllPhotos", true));
        awaitStamping();

        assertTrue(new File(stamp.getCopyDirectory(), "a.jpg").exists());
        assertTrue(new File(stamp.getCopyDirectory(), "b.jpg").exists());
        assertEquals(0, CameraAppDetailActivity.getCoinBalance(context));
        // Spending the last coin also stores a new text colour and shows the rewards_ends_message
        // dialog.
        assertEquals(0xfff0a015, new DatabaseHelper(context).getStamp(stamp.getId()).getTextColor());
        assertEquals(context.getString(R.string.rewards_ends_message),
                shadowOf(dialog()).getMessage().toString());

        // On success the OK layout is visible and the error report button is hidden.
        assertEquals(View.VISIBLE, progressView(R.id.layoutOK).getVisibility());
        assertEquals(View.GONE, progressView(R.id.buttonReportError).getVisibility());
        progressView(R.id.buttonViewPhoto).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewImagesActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(stamp.getCopyDirectory(), viewer.getStringExtra("directory"));
    }

    @Test
    public void aPhotoThatFailsIsReportedByMail() throws Exception {
        File broken = photos("Broken");
        // A text file with a .jpg name cannot be decoded, which forces exactly one failure.
        new FileWriter(new File(broken, "bad.jpg")).append("not a photo").close();
        stamp(context, broken);
        CamerasActivity activity = start();

        stampPhotos(activity, null, broken + "/bad.jpg");
        awaitStamping();
        TextView progress = (TextView) progressView(R.id.progressTextView);
        // The progress text names the failed file, and View photo stays hidden.
        assertTrue(progress.getText().toString().contains("bad.jpg failed"));
        assertEquals(View.GONE, progressView(R.id.buttonViewPhoto).getVisibility());
        progressView(R.id.buttonReportError).performClick();

        // The report button starts a chooser that wraps an ACTION_SENDTO mailto intent. The mail
        // body starts with the error count.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Total errors: 1"));
    }

    @Test
    public void cancelClosesTheProgressAndIgnoresTheEnd() throws Exception {
        File dir = photos("Quick", "a.jpg");
        stamp(context, dir);
        CamerasActivity activity = start();

        stampPhotos(activity, "today", dir + "/a.jpg");
        // Cancel is pressed before the thread is joined, so the run ends after the dialog is gone
        // and must not reveal the OK layout.
        progressView(R.id.buttonCancel).performClick();
        awaitStamping();
        assertFalse(progressView(R.id.buttonCancel).isShown());
        assertEquals(View.GONE, progressView(R.id.layoutOK).getVisibility());
    }

    @Test
    public void menuViewsPicturesOpensSettingsDeletesAndUpgrades() throws Exception {
        // This stamp's photo directory is blanked after it is created, so its view pictures row
        // shows the photo_directory_not_set alert.
        StampOptions unset = stamp(context, photos("Unset"));
        unset.setPhotoDirectory("");
        new DatabaseHelper(context).updateStamp(unset);
        StampOptions shots = stamp(context, photos("Shots", "a.jpg"));
        CamerasActivity activity = start();
        menu(activity, 0, 1);
        assertEquals(context.getString(R.string.photo_directory_not_set), shadowOf(dialog()).getMessage().toString());

        // With an empty copy folder, view pictures shows the empty_gallery toast. Once a copy is
        // written there, the same row opens ViewImagesActivity.
        menu(activity, 1, 1);
        assertEquals(context.getString(R.string.empty_gallery).replace("xxxxx", shots.getCopyDirectory()),
                ShadowToast.getTextOfLatestToast());
        photos(shots.getCopyDirectory(), "a.jpg");
        menu(activity, 1, 1);
        assertEquals(ViewImagesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        menu(activity, 1, 2);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraAppDetailActivity.class.getName(), settings.getComponent().getClassName());
        // The settings screen receives the stamp id as cameraAppId.
        assertEquals(shots.getId(), settings.getIntExtra("cameraAppId", -1));

        // This runs before the delete so that the stamp at position 1 still exists.
        menu(activity, 1, 4);
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().startsWith("market://"));

        // Delete asks for confirmation. After the positive button, one stamp is left in both the
        // database and the list.
        menu(activity, 1, 3);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, new DatabaseHelper(context).getAllStamps().size());
        assertEquals(1, ((ListView) activity.findViewById(R.id.listViewCameraApps)).getAdapter().getCount());
    }

    @Test
    public void savedNotesAreParsedConvertedPickedAndDeleted() throws Exception {
        stamp(context, photos("Notes", "a.jpg"));
        // From this text the dialog must list two notes with "a" first.
        new FileWriter(AppConfig.notesFile).append("b[br/][br/]a[br/]tail").close();
        CamerasActivity activity = start();
        menu(activity, 0, 0);
        ListView notes = (ListView) dialog().findViewById(R.id.listViewNotes);
        assertEquals(2, notes.getAdapter().getCount());
        View first = notes.getAdapter().getView(0, null, notes);
        assertEquals("a", ((TextView) first.findViewById(R.id.textViewItem)).getText().toString());

        dialog().dismiss();
        // The old notes file holds one note per line. Opening the dialog converts it to the [br/]
        // format in notesFile and deletes the old file.
        new FileWriter(AppConfig.oldNotesFile).append("walk\nbeach\n").close();
        menu(activity, 0, 0);
        AlertDialog options = dialog();
        assertFalse(new File(AppConfig.oldNotesFile).exists());
        assertEquals("walk[br/]beach[br/]", FileUtils.readFile(AppConfig.notesFile));

        notes = (ListView) options.findViewById(R.id.listViewNotes);
        options.findViewById(R.id.imageButtonNotes).performClick();
        assertEquals(View.VISIBLE, notes.getVisibility());
        // Notes are listed last saved first, so row 1 is walk and row 0 is beach. Picking walk
        // fills the extra text and hides the list.
        clickItem(notes, 1);
        assertEquals("walk", ((EditText) options.findViewById(R.id.editTextExtraText)).getText().toString());
        assertEquals(View.GONE, notes.getVisibility());

        // The action button on row 0 deletes beach after confirmation, which leaves "walk[br/]" in
        // the file.
        notes.getAdapter().getView(0, null, notes).findViewById(R.id.imageButtonAction).performClick();
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("walk[br/]", FileUtils.readFile(AppConfig.notesFile));
    }
}
