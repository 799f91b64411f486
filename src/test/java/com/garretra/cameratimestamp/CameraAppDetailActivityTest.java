/*
 * Robolectric tests for CameraAppDetailActivity, the full stamp-settings screen. Helpers from
 * Screens create photo folders, seed a stamp for one and fetch the latest dialog. Each test opens
 * the screen with the stamp id and changes settings through views, dialogs and simulated activity
 * results. It then re-reads the stamp from DatabaseHelper to check what back or stop saved.
 * Several settings depend on a coin balance kept by static methods on the activity, so tests that
 * touch them first set a device id and add coins.
 */
package com.garretra.cameratimestamp;

import static com.garretra.cameratimestamp.Screens.click;
import static com.garretra.cameratimestamp.Screens.dialog;
import static com.garretra.cameratimestamp.Screens.photos;
import static com.garretra.cameratimestamp.Screens.stamp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.garretra.cameratimestamp.database.DatabaseHelper;
import com.garretra.cameratimestamp.database.DateFormatterTest;
import com.garretra.cameratimestamp.model.AppConfig;
import com.garretra.cameratimestamp.model.Option;
import com.garretra.cameratimestamp.model.StampOptions;
import com.garretra.middletier.ui.DotView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CameraAppDetailActivityTest {

    /**
     * Application context shared by the activity, the database helper and the static coin methods.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private ActivityController<CameraAppDetailActivity> open(StampOptions stamp) {
        Intent intent = new Intent(context, CameraAppDetailActivity.class).putExtra("cameraAppId", stamp.getId());
        return Robolectric.buildActivity(CameraAppDetailActivity.class, intent).setup();
    }

    /**
     * Reads the stored copy of the stamp rather than the test's in-memory object.
     */
    private StampOptions saved(StampOptions stamp) {
        return new DatabaseHelper(context).getStamp(stamp.getId());
    }

    /**
     * Calls the item-selected listener right after setSelection so the screen reacts at once
     * without idling the looper; the position doubles as the row id.
     */
    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
    }

    /**
     * The end-of-drag callback is called by hand, since setProgress does not fire it.
     */
    private static void slide(CameraAppDetailActivity activity, int id, int progress) {
        SeekBar bar = (SeekBar) activity.findViewById(id);
        bar.setProgress(progress);
        activity.onStopTrackingTouch(bar);
    }

    @Test
    public void editsAreSavedOnBackAndOnStop() throws Exception {
        // Photo quality and logo are disabled at zero coins (see the last test), so a device id is
        // set up and five coins are added first.
        Screens.deviceId(context);
        CameraAppDetailActivity.addCoins(context, 5);
        StampOptions stamp = stamp(context, photos("Garden", "a.jpg"));
        ActivityController<CameraAppDetailActivity> controller = open(stamp);
        CameraAppDetailActivity activity = controller.get();

        activity.findViewById(R.id.relativeLayoutName).performClick();
        AlertDialog rename = dialog();
        ((EditText) shadowOf(rename).getView()).setText("Backyard");
        // The rename dialog's custom view is a bare EditText; the positive button accepts, and the
        // title bar shows the new name at once.
        click(rename, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Backyard", ((TextView) activity.findViewById(R.id.myTitleBarText)).getText().toString());

        // Text-size option 3 is the one that reveals the manual size bar.
        select((Spinner) activity.findViewById(R.id.spinnerTextSize), 3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.seekBarTextSize).getVisibility());
        // Bar position 95 is saved as text size 100, 5 above the bar, as with the margin bar (15
        // to 20); the quality bar adds 50 (30 to 80, and 10 to 60 below).
        slide(activity, R.id.seekBarTextSize, 95);
        ((RadioButton) activity.findViewById(R.id.radioButtonMyMargin)).performClick();
        // The manual-margin radio enables the margin bar.
        assertTrue(activity.findViewById(R.id.seekBarTextMargin).isEnabled());
        slide(activity, R.id.seekBarTextMargin, 15);
        // The upper-centre radio clicked next is saved as text position 5.
        slide(activity, R.id.seekBarPhotoQuality, 30);
        ((RadioButton) activity.findViewById(R.id.radioButtonTextPositionUpperCenter)).performClick();
        // Font entry 1 is saved as the font file name "DejaVuSans.ttf".
        select((Spinner) activity.findViewById(R.id.spinnerFont), 1);
        // Checked against the seeded value negated, so the assertion doesn't depend on what the
        // seed chose.
        activity.findViewById(R.id.switchUseFileTime).performClick();
        activity.onBackPressed();

        StampOptions after = saved(stamp);
        assertEquals("Backyard", after.getName());
        assertEquals(3, after.getTextSizeOption());
        assertEquals(100, after.getTextSize());
        assertFalse(after.isAutoMargin());
        assertEquals(20, after.getTextMargin());
        assertEquals(80, after.getPhotoQuality());
        assertEquals(5, after.getTextPosition());
        assertEquals("DejaVuSans.ttf", after.getFont());
        assertEquals(!stamp.isUseFileTime(), after.isUseFileTime());

        // A second session saves on pause and stop alone, with no back press.
        controller = open(stamp);
        slide(controller.get(), R.id.seekBarPhotoQuality, 10);
        controller.pause().stop();
        assertEquals(60, saved(stamp).getPhotoQuality());
    }

    @Test
    public void firstPhotoFolderPickSetsTheCopiesFolderAndThumbnail() throws Exception {
        StampOptions stamp = stamp(context, photos("Blank"));
        // Clearing the photo directory in the database makes the next pick count as the first one.
        stamp.setPhotoDirectory("");
        new DatabaseHelper(context).updateStamp(stamp);
        File park = photos("Park", "a.jpg");
        CameraAppDetailActivity activity = open(stamp).get();

        activity.findViewById(R.id.relativeLayoutPhotoFolder).performClick();
        Intent albums = shadowOf(activity).getNextStartedActivity();
        // Here the photo folder picker is AlbumsActivity.
        assertEquals(AlbumsActivity.class.getName(), albums.getComponent().getClassName());
        shadowOf(activity).receiveResult(albums, Activity.RESULT_OK,
                new Intent().putExtra("selectedDirectory", park.getAbsolutePath()));

        StampOptions after = saved(stamp);
        // The copies folder takes the picked folder's name, Park, under
        // AppConfig.stampedPhotosDirectory and is created; the last photo is the folder's own
        // a.jpg.
        assertEquals(park.getAbsolutePath(), after.getPhotoDirectory());
        File copies = new File(AppConfig.stampedPhotosDirectory, "Park");
        assertEquals(copies.getAbsolutePath(), after.getCopyDirectory());
        assertTrue(copies.isDirectory());
        assertEquals(new File(park, "a.jpg").getAbsolutePath(), after.getLastPhotoPath());
        ImageView thumbnail = (ImageView) activity.findViewById(R.id.imageViewIcon);
        // The icon holds a bitmap CamerasActivity.thumbnailSize pixels wide, made from that photo.
        assertEquals(CamerasActivity.thumbnailSize, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());

        // a first album without photos leaves no last photo
        new DatabaseHelper(context).updateStamp(stamp);
        // The stamp object still has the empty photo directory, so writing it back resets the row
        // to a first-pick state before reopening.
        activity = open(stamp).get();
        activity.findViewById(R.id.relativeLayoutPhotoFolder).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("selectedDirectory", photos("Empty").getAbsolutePath()));
        // An album with no photos is still stored as the photo folder, with an empty last-photo
        // path.
        assertEquals(photos("Empty").getAbsolutePath(), saved(stamp).getPhotoDirectory());
        assertEquals("", saved(stamp).getLastPhotoPath());
    }

    @Test
    public void copiesFolderIsPickedButNeverThePhotoFolder() throws Exception {
        File street = photos("Street", "a.jpg");
        StampOptions stamp = stamp(context, street);
        CameraAppDetailActivity activity = open(stamp).get();

        activity.findViewById(R.id.relativeLayoutCopyFolder).performClick();
        // The copies row first asks which storage to use.
        AlertDialog storage = dialog();
        // OK with no choice made only shows a toast.
        storage.findViewById(R.id.buttonOK).performClick();
        assertEquals(context.getString(R.string.please_select), ShadowToast.getTextOfLatestToast());
        ((RadioButton) storage.findViewById(R.id.radioInternalStorage)).setChecked(true);
        // Choosing internal storage leads to SelectFolderActivity.
        storage.findViewById(R.id.buttonOK).performClick();
        Intent folders = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectFolderActivity.class.getName(), folders.getComponent().getClassName());

        shadowOf(activity).receiveResult(folders, Activity.RESULT_OK,
                new Intent().putExtra("selectedDirectory", street.getAbsolutePath()));
        // Returning the photo folder is refused with a toast; the next result with another folder
        // is accepted.
        assertEquals(context.getString(R.string.cannot_share_same_directory), ShadowToast.getTextOfLatestToast());
        File elsewhere = photos("Elsewhere");
        shadowOf(activity).receiveResult(folders, Activity.RESULT_OK,
                new Intent().putExtra("selectedDirectory", elsewhere.getAbsolutePath()));

        activity.findViewById(R.id.relativeLayoutCopyFolder).performClick();
        storage = dialog();
        ((RadioButton) storage.findViewById(R.id.radioSdCard)).setChecked(true);
        // The SD-card choice shows a second dialog whose OK opens the system document-tree picker.
        storage.findViewById(R.id.buttonOK).performClick();
        dialog().findViewById(R.id.buttonOK).performClick();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, shadowOf(activity).getNextStartedActivity().getAction());

        activity.onBackPressed();
        // No result comes back from the document-tree picker, so back saves the internal folder
        // chosen earlier.
        assertEquals(elsewhere.getAbsolutePath(), saved(stamp).getCopyDirectory());
    }

    @Test
    public void dateFormatKeysFollowSpinnerPositionsAndCustomOnesAreAddedAndDeleted() throws Exception {
        StampOptions stamp = stamp(context, photos("Formats"));
        CameraAppDetailActivity activity = open(stamp).get();
        Spinner formats = (Spinner) activity.findViewById(R.id.spinnerDateFormat);
        // Entry 3 is picked first so there is a built-in choice to fall back on.
        select(formats, 3);
        // 15 entries before any custom format exists.
        assertEquals(15, formats.getCount());

        select(formats, 14);
        // Picking the last entry, 14, opens the add-format dialog and puts the spinner back on the
        // previous entry, 3.
        assertEquals(3, formats.getSelectedItemPosition());
        AlertDialog add = dialog();
        EditText pattern = (EditText) add.findViewById(R.id.editTextDateFormat);
        pattern.setText("yyyy qq");
        // An invalid pattern is refused with a toast, and the same dialog is used again below.
        add.findViewById(R.id.buttonOK).performClick();
        assertEquals(context.getString(R.string.wrong_date_format), ShadowToast.getTextOfLatestToast());
        pattern.setText("yyyy");
        // The test button formats the current time with the pattern, so "yyyy" shows this year.
        add.findViewById(R.id.buttonTest).performClick();
        String year = "" + Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(year, ((TextView) add.findViewById(R.id.textViewDateTime)).getText().toString());
        add.findViewById(R.id.buttonOK).performClick();

        ArrayList<Option> custom = new DatabaseHelper(context).getAllDateFormats();
        // The first custom format gets id 1000, and the spinner grows to 16 entries with the new
        // one selected at 14.
        assertEquals(1000, custom.get(0).getId());
        assertEquals(16, formats.getCount());
        assertEquals(14, formats.getSelectedItemPosition());
        activity.onBackPressed();
        // The stamp saves custom id 1000 and keeps entry 3 as its built-in format.
        assertEquals(1000, saved(stamp).getDateFormat());
        assertEquals(3, saved(stamp).getBuiltInDateFormat());

        activity = open(stamp).get();
        formats = (Spinner) activity.findViewById(R.id.spinnerDateFormat);
        assertEquals(14, formats.getSelectedItemPosition());
        // The delete button lives in the row view the adapter builds for position 14; confirming
        // removes the format and sets the stamp's date format back to 0.
        formats.getAdapter().getView(14, null, formats).findViewById(R.id.imageButtonDelete).performClick();
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, new DatabaseHelper(context).getAllDateFormats().size());
        assertEquals(0, saved(stamp).getDateFormat());
    }

    /**
     * Runs with DateFormatterTest.SydneyGeocoder installed as a Robolectric shadow for the whole
     * test.
     */
    @Test
    @Config(shadows = DateFormatterTest.SydneyGeocoder.class)
    public void includeLocationAsksPermissionAndShowsTheAddressOptions() throws Exception {
        Screens.deviceId(context);
        CameraAppDetailActivity.addCoins(context, 5);
        StampOptions stamp = stamp(context, photos("Harbour"));
        CameraAppDetailActivity activity = open(stamp).get();
        String[] wanted = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

        activity.findViewById(R.id.switchIncludeLocation).performClick();
        // Turning location on requests the fine and coarse location permissions with request code
        // 701.
        assertEquals(701, shadowOf(activity).getLastRequestedPermission().requestCode);
        // A denial switches location back off.
        activity.onRequestPermissionsResult(701, wanted, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(((android.widget.CompoundButton) activity.findViewById(R.id.switchIncludeLocation)).isChecked());

        // Permissions are granted and a last known GPS fix is set before the result is delivered,
        // so the screen can look up an address when it gets the grant.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(wanted);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-33.86);
        here.setLongitude(151.21);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // 0 is PackageManager.PERMISSION_GRANTED, so both requests count as granted and the
        // address options appear.
        activity.onRequestPermissionsResult(701, wanted, new int[] {0, 0});
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayoutLocationOptions).getVisibility());
        CheckBox city = (CheckBox) activity.findViewById(R.id.checkBoxLocationCityName);
        assertTrue(city.getText().toString().endsWith("(Sydney)"));
        city.performClick();
        // Choosing the city name shows a warning dialog first.
        assertEquals(context.getString(R.string.city_name_warning), shadowOf(dialog()).getMessage().toString());

        activity.onBackPressed();
        assertTrue(saved(stamp).isIncludeLocation());
        // Back saves location on, with option 2 set after the city click.
        assertTrue(saved(stamp).hasLocationOption(2));
    }

    @Test
    public void colourBorderAndLogoArePicked() throws Exception {
        Screens.deviceId(context);
        CameraAppDetailActivity.addCoins(context, 5);
        File photos = photos("Logo", "logo.jpg");
        StampOptions stamp = stamp(context, photos);
        CameraAppDetailActivity activity = open(stamp).get();

        activity.findViewById(R.id.relativeLayoutTextColor).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(3).performClick();
        // Swatch index 3 is red, and the row's dot updates at once.
        assertEquals(Color.RED, ((DotView) activity.findViewById(R.id.dotViewTextColor)).getColor());

        activity.findViewById(R.id.relativeLayoutUseTextBorder).performClick();
        AlertDialog border = dialog();
        assertEquals(context.getString(R.string.add_text_border), shadowOf(border).getTitle().toString());
        // The border dialog's positive button turns the border on.
        click(border, DialogInterface.BUTTON_POSITIVE);

        activity.findViewById(R.id.switchAddLogo).performClick();
        // The logo switch opens the system image picker.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(photos, "logo.jpg"))));
        // The picked image comes back as a file Uri; once it is accepted the logo button shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageButtonLogo).getVisibility());

        activity.onBackPressed();
        StampOptions after = saved(stamp);
        assertEquals(Color.RED, after.getTextColor());
        assertTrue(after.isAddLogo());
        // The logo is copied into AppConfig.logoDirectory as "logo" rather than kept at the picked
        // path, and the copy is non-empty.
        assertEquals(new File(AppConfig.logoDirectory, "logo").getAbsolutePath(), after.getLogoPath());
        assertTrue(new File(after.getLogoPath()).length() > 0);
    }

    @Test
    public void coinBalanceRoundTripsClampsAtZeroAndGatesThePremiumSettings() throws Exception {
        Screens.deviceId(context);
        assertEquals(0, CameraAppDetailActivity.getCoinBalance(context));
        // addCoins and spendCoins return the new balance; spending 25 from 20 clamps at 0 instead
        // of going negative.
        assertEquals(20, CameraAppDetailActivity.addCoins(context, 20));
        assertEquals(20, CameraAppDetailActivity.getCoinBalance(context));
        assertEquals(0, CameraAppDetailActivity.spendCoins(context, 25));
        assertEquals(0, CameraAppDetailActivity.getCoinBalance(context));

        StampOptions stamp = stamp(context, photos("Coins"));
        CameraAppDetailActivity activity = open(stamp).get();
        // At zero coins photo quality and logo are disabled while the date format spinner stays
        // usable.
        assertFalse(activity.findViewById(R.id.seekBarPhotoQuality).isEnabled());
        assertFalse(activity.findViewById(R.id.switchAddLogo).isEnabled());
        assertTrue(activity.findViewById(R.id.spinnerDateFormat).isEnabled());

        activity.findViewById(R.id.buttonRewards).performClick();
        // The rewards button shows the balance in a dialog.
        assertTrue(shadowOf(dialog()).getMessage().toString().startsWith("You have 0 gold coins"));
        activity.findViewById(R.id.buttonUpgrade).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().startsWith("market://"));

        // A reward, here with a null argument, adds 20 coins.
        activity.onRewarded(null);
        assertEquals(20, CameraAppDetailActivity.getCoinBalance(context));
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        // Accepting the follow-up dialog finishes the screen; a reopened screen then has photo
        // quality enabled.
        assertTrue(activity.isFinishing());
        assertTrue(open(stamp).get().findViewById(R.id.seekBarPhotoQuality).isEnabled());
    }
}
