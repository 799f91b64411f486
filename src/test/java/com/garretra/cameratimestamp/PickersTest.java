/*
 * Robolectric tests for the picker and viewer screens. AlbumsActivity lists only folders with
 * photos that are not copy folders and returns the tapped one. SelectPhotosActivity returns the
 * tapped photos and can hide photos that already have copies. ViewImagesActivity opens a copy
 * given by path or by URI, ComparisonActivity pairs each source with its copy, and
 * TextBorderDialog writes its settings only on OK. Photos are small solid-colour JPEGs so their
 * colours can be read back, and lists are measured and laid out before a tap so that the child
 * rows exist.
 */
package com.garretra.cameratimestamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garretra.cameratimestamp.model.AppConfig;
import com.garretra.cameratimestamp.model.StampOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    private static File folder(String path) {
        File dir = new File(Environment.getExternalStorageDirectory(), path);
        dir.mkdirs();
        return dir;
    }

    private static File photo(File dir, String name) throws Exception {
        // Red is the default colour when the test does not care about it.
        return photo(dir, name, Color.RED);
    }

    private static File photo(File dir, String name, int color) throws Exception {
        File file = new File(dir, name);
        // A 40x30 image keeps decoding cheap, and a single colour comes through JPEG compression
        // close enough for centre to round it back.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    // Lays the list out and taps the row at position, as a user would.
    private static void tap(AbsListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // getChildAt counts from the first visible row, hence the subtraction. The fixed 1080x1920
        // layout keeps the first rows on screen.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, position);
    }

    @Test
    public void albumsListFoldersWithPhotosAndReturnTheTappedOne() throws Exception {
        File camera = folder("DCIM/Camera");
        photo(camera, "a.jpg");
        photo(camera, "b.jpg");
        // Empty has no photos and must not be listed.
        folder("Empty");
        File copies = folder("Copies");
        // Copies is passed as photoCopiesDirectory and contains a photo, yet it must be left out
        // as well.
        photo(copies, "a.jpg");
        // static, so pointed at this test's storage
        AppConfig.stampedPhotosDirectory = folder("CameraTimestamp/Photos").getAbsolutePath();
        // Camera_TS under stampedPhotosDirectory holds a copy and is left out too, so only Camera
        // remains, with a count of 2.
        photo(folder("CameraTimestamp/Photos/Camera_TS"), "a.jpg");

        Intent intent = new Intent().putExtra("photoCopiesDirectory", copies.getAbsolutePath());
        AlbumsActivity activity = start(AlbumsActivity.class, intent);
        ListView list = (ListView) activity.findViewById(R.id.listViewAlbums);
        assertEquals(1, list.getAdapter().getCount());
        // The tap also lays the row out, so it can be read from getChildAt(0) afterwards.
        tap(list, 0);
        View row = list.getChildAt(0);
        assertEquals("Camera", ((TextView) row.findViewById(R.id.textViewAlbumName)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.textViewPhotoCount)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.imageViewCover)).getDrawable());

        ShadowActivity shadow = shadowOf(activity);
        // The tap finishes the activity with RESULT_OK and the folder path under
        // selectedDirectory.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(camera.getAbsolutePath(), shadow.getResultIntent().getStringExtra("selectedDirectory"));
    }

    private SelectPhotosActivity startSelect(File dir, File copies, boolean all) {
        // directory is the source folder, copyDirectory is where existing copies are checked, and
        // showAllPhotos decides whether photos that already have a copy are listed.
        Intent intent = new Intent().putExtra("directory", dir.getAbsolutePath())
                .putExtra("copyDirectory", copies.getAbsolutePath()).putExtra("showAllPhotos", all);
        return start(SelectPhotosActivity.class, intent);
    }

    // The border is drawn in the padding, which is left clear otherwise.
    private static boolean hasBorder(View cell) {
        Bitmap bitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(bitmap));
        // The cell is drawn into a transparent bitmap, so a pixel one column in from the left at
        // half height is 0 unless something was painted there.
        return bitmap.getPixel(1, cell.getHeight() / 2) != 0;
    }

    @Test
    public void selectPhotosReturnsTheTappedPhotos() throws Exception {
        File dir = folder("Pics");
        File copies = folder("Pics_TS");
        File a = photo(dir, "a.jpg");
        photo(dir, "b.jpg");
        // b already has a copy in Pics_TS. With showAllPhotos true it is still listed, giving 2.
        photo(copies, "b.jpg");

        SelectPhotosActivity activity = startSelect(dir, copies, true);
        AbsListView grid = (AbsListView) activity.findViewById(R.id.gridViewPhotos);
        assertEquals(2, grid.getAdapter().getCount());
        tap(grid, 0);
        // Only the tapped cell gets the border.
        assertTrue(hasBorder(grid.getChildAt(0)));
        assertFalse(hasBorder(grid.getChildAt(1)));
        activity.findViewById(R.id.buttonOK).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ArrayList<String> result = (ArrayList<String>) shadow.getResultIntent().getExtras().get("selectedImages");
        ArrayList<String> expected = new ArrayList<String>();
        expected.add(a.getAbsolutePath());
        assertEquals(expected, result);
        // The same list is also left in the static SelectPhotosActivity.selectedImages.
        assertEquals(expected, SelectPhotosActivity.selectedImages);
    }

    @Test
    public void selectPhotosWithoutShowAllLeavesStampedOnesOutAndTwoTapsUnselect() throws Exception {
        File dir = folder("Pics");
        File copies = folder("Pics_TS");
        File a = photo(dir, "a.jpg");
        photo(dir, "b.jpg");
        photo(copies, "b.jpg");

        SelectPhotosActivity activity = startSelect(dir, copies, false);
        AbsListView grid = (AbsListView) activity.findViewById(R.id.gridViewPhotos);
        // With showAllPhotos false, b is hidden because it has a copy, leaving only a.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(a.getAbsolutePath(), grid.getAdapter().getItem(0));
        tap(grid, 0);
        // The second tap unselects a, so OK returns an empty list.
        tap(grid, 0);
        activity.findViewById(R.id.buttonOK).performClick();
        assertEquals(0, ((ArrayList<?>) shadowOf(activity).getResultIntent().getExtras().get("selectedImages")).size());

        SelectPhotosActivity cancelled = startSelect(dir, copies, false);
        cancelled.findViewById(R.id.buttonCancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        // Cancel gives RESULT_CANCELED and no result intent.
        assertNull(shadowOf(cancelled).getResultIntent());
    }

    private void viewImagesOpensTappedCopy(Intent intent, File copy) {
        ViewImagesActivity activity = start(ViewImagesActivity.class, intent);
        AbsListView grid = (AbsListView) activity.findViewById(R.id.gridViewImages);
        assertEquals(1, grid.getAdapter().getCount());
        tap(grid, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The opened intent is ACTION_VIEW with the copy's file URI.
        assertEquals(Uri.fromFile(copy), opened.getData());
    }

    @Test
    public void viewImagesListsCopiesByPathAndByTreeUri() throws Exception {
        File copies = folder("Pics_TS");
        File copy = photo(copies, "a.jpg");
        viewImagesOpensTappedCopy(new Intent().putExtra("directory", copies.getAbsolutePath()), copy);
        // "/nowhere" does not exist. With directoryUseUri true the screen must read directoryUri
        // instead, which here is a file URI of the same folder.
        viewImagesOpensTappedCopy(new Intent().putExtra("directory", "/nowhere")
                .putExtra("directoryUri", Uri.fromFile(copies).toString()).putExtra("directoryUseUri", true), copy);
    }

    @Test
    public void comparisonShowsEachSourceBesideItsCopy() throws Exception {
        File dir = folder("Pics");
        ArrayList<String> paths = new ArrayList<String>();
        // photoPaths alternates source and copy, so four paths give two rows. Sources are red and
        // copies blue.
        for (String name : new String[]{"a", "b"}) {
            paths.add(photo(dir, name + ".jpg", Color.RED).getAbsolutePath());
            paths.add(photo(dir, name + "_copy.jpg", Color.BLUE).getAbsolutePath());
        }
        Intent intent = new Intent().putStringArrayListExtra("photoPaths", paths);
        ComparisonActivity activity = start(ComparisonActivity.class, intent);
        ListView list = (ListView) activity.findViewById(R.id.listViewComparison);
        assertEquals(2, list.getAdapter().getCount());
        // Tapping lays out the rows. Row 1 is the b pair.
        tap(list, 1);
        View row = list.getChildAt(1);
        assertEquals(Color.RED, centre(row.findViewById(R.id.imageViewSource)));
        assertEquals(Color.BLUE, centre(row.findViewById(R.id.imageViewCopy)));
    }

    // Colour at the middle of the image, rounded off JPEG noise.
    private static int centre(View view) {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
        int c = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Integer division by 128 turns each channel into 0 or 1, which is then scaled to 255. For
        // example (254, 3, 1) becomes (255, 0, 0), which is Color.RED.
        return Color.rgb(Color.red(c) / 128 * 255, Color.green(c) / 128 * 255, Color.blue(c) / 128 * 255);
    }

    private AlertDialog openBorderDialog(Activity activity, StampOptions settings, TextView label) {
        // The dialog shown by the constructor call is taken as the latest dialog.
        new TextBorderDialog(activity, settings, label).show();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void textBorderDialogWritesOnOkOnly() {
        Activity activity = Robolectric.buildActivity(ComparisonActivity.class).setup().get();
        StampOptions settings = new StampOptions();
        // The defaults give the border on with width 1, which the cancel case expects to survive.
        settings.resetToDefaults();
        TextView label = new TextView(activity);
        label.setText("unchanged");

        AlertDialog dialog = openBorderDialog(activity, settings, label);
        ((CheckBox) dialog.findViewById(R.id.checkBoxTextBorder)).setChecked(false);
        ((SeekBar) dialog.findViewById(R.id.seekBarBorderWidth)).setProgress(4);
        // Cancel discards both edits and leaves the label text alone.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isTextBorder());
        assertEquals(1, settings.getTextBorderWidth());
        assertEquals("unchanged", label.getText().toString());

        dialog = openBorderDialog(activity, settings, label);
        ((CheckBox) dialog.findViewById(R.id.checkBoxTextBorder)).setChecked(false);
        ((SeekBar) dialog.findViewById(R.id.seekBarBorderWidth)).setProgress(4);
        // The colour view opens a picker whose first content group holds the swatches. The fourth
        // one is clicked.
        dialog.findViewById(R.id.dotViewBorderColor).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup swatches = (ViewGroup) picker.findViewById(android.R.id.content);
        ((ViewGroup) swatches.getChildAt(0)).getChildAt(3).performClick(); // red
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the looper lets the OK handling run before settings are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(settings.isTextBorder());
        // Bar progress 4 is stored as width 5, so the saved width is the progress plus one.
        assertEquals(5, settings.getTextBorderWidth());
        assertEquals(Color.RED, settings.getTextBorderColor());
        // The label is rebuilt from the add_text_border string, "? " and the no string, because
        // the border is now off.
        assertEquals(activity.getString(R.string.add_text_border) + "? " + activity.getString(R.string.no), label.getText().toString());
    }
}
