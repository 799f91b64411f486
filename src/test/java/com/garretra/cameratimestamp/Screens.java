/*
 * Gives the screen tests shared fixtures. photos fills a folder with small JPEGs and also creates
 * the parent folder of AppConfig.notesFile. stamp turns such a folder into a ready stamp and
 * stores it through DatabaseHelper, taking the folder's name and path, so it is called after
 * photos. deviceId sets a fixed ANDROID_ID. dialog, click and clickItem idle the main looper, so
 * posted work has run before the test checks the result.
 */
package com.garretra.cameratimestamp;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.garretra.cameratimestamp.database.DatabaseHelper;
import com.garretra.cameratimestamp.model.AppConfig;
import com.garretra.cameratimestamp.model.StampOptions;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** What the screen tests share: photo folders, a stamp, the device id and the dialog on top. */
class Screens {

    /** A folder (a full path, or a name under DCIM) with the given photos, e.g. photos("Camera", "a.jpg"). */
    static File photos(String folder, String... names) throws Exception {
        // A leading slash marks a full path; any other value goes under DCIM on external storage,
        // so "Camera" gives .../DCIM/Camera.
        File dir = folder.startsWith("/") ? new File(folder) : new File(Environment.getExternalStorageDirectory(), "DCIM/" + folder);
        dir.mkdirs();
        // One solid bitmap is compressed into every named file, so all the photos are valid JPEGs
        // with the same pixels.
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366aa);
        for (String name : names) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // Created here so that code writing AppConfig.notesFile finds its folder.
        new File(AppConfig.notesFile).getParentFile().mkdirs();
        return dir;
    }

    /** A set-up stamp for the folder, with its copies folder made, saved in the database. */
    static StampOptions stamp(Context context, File photos) {
        DatabaseHelper db = new DatabaseHelper(context);
        StampOptions stamp = new StampOptions();
        stamp.setName(photos.getName());
        stamp.setPhotoDirectory(photos.getAbsolutePath());
        File copies = new File(AppConfig.stampedPhotosDirectory, photos.getName() + "_TS");
        copies.mkdirs();
        stamp.setCopyDirectory(copies.getAbsolutePath());
        stamp.setReady(true);
        // The id is taken from nextStampId just before the insert, so each call stores a new,
        // larger id.
        stamp.setId(db.nextStampId());
        db.insertStamp(stamp);
        return stamp;
    }

    static void deviceId(Context context) {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c21e07b4d68");
    }

    static AlertDialog dialog() {
        // Pending main-looper work runs first, so a dialog shown by a posted task is already the
        // latest one.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void clickItem(ListView list, int position) {
        // The row view comes from the adapter, so the item click carries the view that a real tap
        // would pass.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
