/*
 * Lists the saved stamp configurations, each with a thumbnail of its newest source photo, and
 * drives manual timestamping for them. Tapping a stamp opens a menu. Its manual-timestamp entry
 * shows an options dialog, which starts SelectPhotosActivity; the chosen photos return in
 * onActivityResult, where a worker thread runs DateFormatter.createTimestamp on each one. The
 * worker reports through the static progressHandler, which updates the dialog views bound by
 * showProgressDialog and shows the outcome when the run completes. The progress views, error lists
 * and cancel flag are static and shared by the worker and the handler, and the chosen stamp id,
 * overwrite flag and custom date are also stored in preferences so a recreated activity can still
 * process the result.
 */
package com.garretra.cameratimestamp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garretra.cameratimestamp.model.AppConfig;
import com.garretra.cameratimestamp.model.StampOptions;
import com.garretra.cameratimestamp.database.DatabaseHelper;
import com.garretra.cameratimestamp.database.DateFormatter;
import com.garretra.cameratimestamp.database.TimestampInfo;
import com.garretra.cameratimestamp.pro.R;
import com.garretra.middletier.resources.Strings;
import com.garretra.middletier.ui.ConfirmDialog;
import com.garretra.middletier.ui.ImageOpenListener;
import com.garretra.middletier.ui.MessageDialog;
import com.garretra.middletier.ui.WhatsNewDialog;
import com.garretra.middletier.utility.AdHelper;
import com.garretra.middletier.utility.DialogUtils;
import com.garretra.middletier.utility.FileUtils;
import com.garretra.middletier.utility.FontUtils;
import com.garretra.middletier.utility.ImageUtils;
import com.garretra.middletier.utility.Logger;
import com.garretra.middletier.utility.PreferenceUtils;
import com.garretra.middletier.utility.StringUtils;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Main screen activity, also registered as the ImageOpenListener whose openImage hands an image
 * URI to an external viewer.
 */
public class CamerasActivity extends AAActivity implements ImageOpenListener {
    /**
     * The progress dialog views are static so the static progressHandler can reach them;
     * showProgressDialog rebinds every one of them at the start of each run, before the worker
     * thread starts.
     */
    private static LinearLayout okLayout;
    private static Button okButton;
    private static Button cancelButton;
    private static Button viewPhotoButton;
    private static Button comparePhotosButton;
    private static Button reportErrorButton;

    /**
     * Dialog returned by DialogUtils.showDialog in showProgressDialog; the OK, cancel and view
     * buttons dismiss it only while it is still showing.
     */
    private static android.support.v7.app.AlertDialog progressDialog;
    private static ProgressBar progressBar;
    private static TextView progressText;
    /**
     * Message codes for progressHandler: progressWhat carries one file's progress and completeWhat
     * marks the end of the run.
     */
    private static int progressWhat = 0;
    private static int completeWhat = 1;
    /**
     * Set by the cancel button and cleared before each run; the worker checks it before each file,
     * and the handler drops every message while it is set.
     */
    private static boolean cancelled = false;
    /**
     * Context assigned in onCreate, used by the static handler to open the database and by the
     * manual dialog's OK handler to resolve the document tree URI.
     */
    private static Context appContext;
    /**
     * One user-facing message per failed file in the current run; the worker replaces the list at
     * the start of every run, and the handler and the error report read it.
     */
    private static ArrayList<String> errors;
    /**
     * Detailed failure descriptions from TimestampInfo.toString, each kept once; they form the
     * body of the error report.
     */
    private static  ArrayList<String> distinctErrors;
    private static int unusedRequestCode = 1032;
    private static int unusedCounter = 0;

    /**
     * Terminator written after every saved note in the notes file; saveNotes appends it after each
     * note and loadSavedNotes splits on it.
     */
    private static String recordSeparator = "[br/]";

    /**
     * Interstitial created only in the free version; progressHandler shows it after a run with no
     * errors when AdHelper reports an ad pending.
     */
    private InterstitialAd adView;
    /**
     * Keys for database name-value pairs; processFailedKey records whether the first completed run
     * had errors.
     */
    public static String setupFailedKey = "FIRST_TIME_SETUP_FAILED";
    public static String processFailedKey = "FIRST_TIME_PROCESS_FAILED";
    /**
     * The most recently created activity, set in onCreate; the static handler and the worker use
     * it to reach selectedApp, adView and a context.
     */
    public static CamerasActivity instance;
    /**
     * Thumbnail edge length passed to ImageUtils.decodeThumbnail; onCreate replaces the default
     * with 50dp converted to pixels for the device.
     */
    public static int thumbnailSize = 96;

    /**
     * Receives messages from the worker thread and applies them to the progress views on the
     * handler's own thread, because views cannot be touched from the worker. Both branches catch
     * and print exceptions instead of letting them propagate.
     */
    private static Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A progress message sets the bar to the percent, then shows the per-file line
            // followed by pct_complete, with its xxxxx placeholder replaced by the same percent.
            if (msg.what == progressWhat) {
                if (!cancelled) {
                    try {
                        Bundle b = msg.getData();
                        int value = b.getInt("progress");
                        progressBar.setProgress(value);
                        String fileName = b.getString("progressFile");
                        progressText.setText(fileName);
                        progressText.append(Strings.get(R.string.pct_complete).replace("xxxxx", "" + value));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else if (msg.what == completeWhat) {
                // A cancelled run gets no summary, because the cancel button has already dismissed
                // the dialog.
                if(cancelled){
                    return;
                }
                try {


                    // With no errors, the text shows 100 percent and the copy directory of the
                    // selected stamp; otherwise the text is replaced by one line per failed file.
                    if (errors.size() == 0) {
                        progressText.setText(Strings.get(R.string.pct_complete).replace("xxxxx", "100") + "\n\n");
                        progressText.append(Strings.get(R.string.files_saved_in).replace("xxxxx", instance.selectedApp.getCopyDirectory()));
                        // The processFailedKey value is inserted only when absent, so it keeps the
                        // outcome of the first run that completes: "false" here and "true" in the
                        // error branch.
                        DatabaseHelper db = new DatabaseHelper(appContext);
                        String failed = db.getNameValue(processFailedKey);
                        if (failed == null) {
                            db.insertNameValue(processFailedKey, "false");
                        }
                    } else {
                        progressText.setText("");
                        for (int i = 0; i < errors.size(); i++) {
                            progressText.append(errors.get(i) + "\n");
                        }
                        DatabaseHelper db = new DatabaseHelper(appContext);
                        String failed = db.getNameValue(processFailedKey);
                        if (failed == null) {
                            db.insertNameValue(processFailedKey, "true");
                        }
                    }

                    // The OK row, hidden at the start of each run, appears only at completion, and
                    // the cancel button is hidden below in both outcomes.
                    okLayout.setVisibility(View.VISIBLE);

                    // A failed run offers the report button and hides the view and compare
                    // buttons. A clean run hides the report button and, in the free version, shows
                    // the interstitial and clears the pending flag so it is not shown again until
                    // AdHelper sets it.
                    if (errors.size() > 0) {
                        viewPhotoButton.setVisibility(View.GONE);
                        comparePhotosButton.setVisibility(View.GONE);
                        reportErrorButton.setVisibility(View.VISIBLE);
                    } else {
                        reportErrorButton.setVisibility(View.GONE);
                        if (AppConfig.freeVersion && AdHelper.isAdPending()) {
                            instance.adView.show();
                            AdHelper.setAdPending(false);
                        }
                    }
                    cancelButton.setVisibility(View.GONE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * cameraApps holds the stamps loaded by reloadCameraApps, in list order; CameraAppAdapter and
     * the item click handler both index into it by position.
     */
    private ListView cameraAppList;
    private ArrayList<StampOptions> cameraApps;
    private TextView introText;
    /**
     * Request code for SelectPhotosActivity, matched in onActivityResult.
     */
    private static int selectImagesRequest = 1001;

    /**
     * The stamp picked from the list, read by the menu actions, the worker and the progress dialog
     * buttons. It can be null in onActivityResult after the activity was recreated, and is then
     * reloaded by the id saved in preferences.
     */
    private StampOptions selectedApp;
    /**
     * Paths returned by SelectPhotosActivity. For each successful file the worker appends to
     * sourcePaths and copyPaths together, so equal indexes pair a source with its stamped copy.
     */
    private ArrayList<String> selectedPhotos;
    private ArrayList<String> sourcePaths;
    private ArrayList<String> copyPaths;
    private static String logTag = "CamerasActivity2";

    /**
     * Options from the manual dialog, copied into selectedApp before processing. customDate stays
     * null until the dialog's OK sets it, to empty text at least, so a null value in
     * onActivityResult means both must be read back from preferences.
     */
    private boolean overwriteDate = false;
    private String customDate = null;

    /**
     * notesChanged is set when the dialog changes the stamp's extra text or its enabled flag, so
     * the stamp is saved only in that case; notesExpanded tracks whether the saved-notes list is
     * open.
     */
    private boolean notesChanged = false;
    private boolean notesExpanded = false;

    /**
     * Created along with the activity; the worker uses it to post the coin-exhausted dialog to the
     * thread that created the activity.
     */
    final Handler uiHandler = new Handler();

    /**
     * Builds the screen: portrait only, hidden action bar, a colored status bar on API 21 and
     * above, then the stamp list, the add button, the optional updates dialog and the ads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cameras);

         getSupportActionBar().hide();

        // Window status bar colors exist only from API 21, so older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0xFF59D9A4);

        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        instance = this;
        // Computed before reloadCameraApps so that thumbnails are decoded at the size for this
        // device.
        thumbnailSize = (int) ImageUtils.dpToPx(50, this);

        reloadCameraApps();
        ImageButton addButton = (ImageButton) findViewById(R.id.imageButtonAdd);
        // The add button opens AlbumsActivity to pick a source directory; the result comes back in
        // onActivityResult under ALBUM_REQUEST and becomes a new stamp.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), AlbumsActivity.class);
                intent.putExtra("photoCopiesDirectory", "");
                startActivityForResult(intent, CameraAppDetailActivity.ALBUM_REQUEST);
            }
        });

        // The updates dialog is marked as shown only when its OK button is pressed.
        if (AppConfig.showUpdates) {
            final WhatsNewDialog updatesDialog = new WhatsNewDialog(this);
            updatesDialog.show(Strings.get(R.string.updates),
                    Strings.get(android.R.string.ok), R.raw.whatsnew, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            updatesDialog.markShown();
                            dialog.dismiss();

                        }
                    });
        }

        appContext = this;
        setupAd("YOUR_AD_UNIT_ID");
        // In the free version a second, interstitial ad is created as adView, for progressHandler
        // to show after a clean run.
        if(AppConfig.freeVersion) {
            adView = AdHelper.createAd(this, "YOUR_SECOND_AD_UNIT_ID");
        }
    }


    /**
     * Rebuilds the list from the database. It clears the cache directory, refreshes each stamp's
     * last photo and thumbnail, saves any changed paths, then installs a fresh adapter and item
     * click handler. It runs at start, on restart, after a stamp is added and after one is
     * deleted.
     */
    private void reloadCameraApps() {
        // Deletes the direct entries of the cache directory and then the directory itself.
        File cacheDir = new File(AppConfig.cacheDirectory);
        if (cacheDir.exists()) {
            File[] files = cacheDir.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    File f = files[i];
                    f.delete();
                }
            }
            cacheDir.delete();
        }


        DatabaseHelper db = new DatabaseHelper(this);
        // getAllStamps supplies new objects, so thumbnails are decoded again on every reload.
        cameraApps = db.getAllStamps();

        for (int i = 0; i < cameraApps.size(); i++) {
            StampOptions app = cameraApps.get(i);

            // A non-empty pending file marks a stamp whose thumbnail source must be rebuilt. It is
            // cleared and the last photo path is reset to the newest photo in the source directory
            // (the photo directory), or to an empty string when that directory has none.
            if(!app.getPendingFile().equals("")) {
                app.setPendingFile("");
                File lastPhoto = FileUtils.getLastPhoto(new File(app.getPhotoDirectory()));
                if(lastPhoto != null){
                    app.setLastPhotoPath(lastPhoto.getAbsolutePath());
                } else {
                    app.setLastPhotoPath("");
                }
                new DatabaseHelper(this).updateStamp(app);
            }

            // The last photo path is the newest photo in the source directory and is used
            // for the thumbnail. It is rewritten and saved when that photo changed or the stored
            // file is gone. With no photo at all, the thumbnail is cleared.
            File sourceFile = new File(app.getLastPhotoPath());

            File lastPhoto = FileUtils.getLastPhoto(new File(app.getPhotoDirectory()));
            if (lastPhoto != null) {
                // The path is rewritten when the newest photo differs from the stored one or the
                // stored file is gone. For example, a stored IMG_1.jpg with IMG_2.jpg now last in
                // the directory stores IMG_2.jpg's path.
                if (!FileUtils.isSameFile(lastPhoto, sourceFile) || !sourceFile.exists()) {
                    app.setLastPhotoPath(lastPhoto.getAbsolutePath());
                    new DatabaseHelper(this).updateStamp(app);
                    sourceFile = lastPhoto;
                }
                // The thumbnail is decoded only when the chosen file exists; otherwise the stamp
                // keeps its current thumbnail.
                if (sourceFile.exists()) {
                    app.setThumbnail(ImageUtils.decodeThumbnail(app.getLastPhotoPath(), thumbnailSize));
                }
            } else {
                app.setThumbnail(null);
            }
        }

        cameraAppList = (ListView) findViewById(R.id.listViewCameraApps);
        CameraAppAdapter adapter = new CameraAppAdapter();
        cameraAppList.setAdapter(adapter);

        // The intro text is shown only when there are no stamps.
        if (cameraApps.size() > 0) {
            introText = (TextView) findViewById(R.id.textViewIntro);
            introText.setVisibility(View.GONE);
        } else {
            introText = (TextView) findViewById(R.id.textViewIntro);
            introText.setVisibility(View.VISIBLE);
        }


        // Each tap records the stamp in selectedApp and opens a menu dialog filled by MenuAdapter;
        // the positions handled below must match the labels that adapter gives each position.
        cameraAppList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedApp = cameraApps.get(position);

                View content = View.inflate(CamerasActivity.this, R.layout.menu_list, null);
                final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(CamerasActivity.this);
                builder.setCancelable(true);

                if (content != null) {
                    builder.setView(content);
                }

                // The dialog is created before the menu listener is attached so that the listener
                // can dismiss it first, whatever the choice.
                final android.support.v7.app.AlertDialog dialog = builder.create();

                ListView listView = (ListView) content.findViewById(R.id.listViewMenu);
                MenuAdapter adapter = new MenuAdapter();
                listView.setAdapter(adapter);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog.dismiss();
                        switch (position) {
                            case 0: // manual timestamp
                                // An empty photo directory means it was never
                                // set, so timestamping and viewing are both refused.
                                if (selectedApp.getPhotoDirectory().equals("")) {
                                    showPhotoDirectoryError();
                                } else {
                                    showManualTimestampDialog(selectedApp);
                                }


                                break;
                            case 1: // view pictures
                                if (selectedApp.getPhotoDirectory().equals("")) {
                                    showPhotoDirectoryError();
                                } else {

                                    // Pictures are viewed from the copies directory in
                                    // getCopyDirectory, and only when it holds at least one photo.
                                    File testDir = FileUtils.getLastPhoto(new File(selectedApp.getCopyDirectory()));
                                    // testDir is the last photo in the copies directory, or null
                                    // when there is none.
                                    if (testDir != null) {
                                        Intent intent = new Intent(getBaseContext(), ViewImagesActivity.class);
                                        intent.putExtra("directory", selectedApp.getCopyDirectory());

                                        // With isUseDocumentTree set, the output directory from
                                        // getCopyDirectoryUri is also passed as a URI string,
                                        // alongside the plain path.
                                        if(selectedApp.isUseDocumentTree()){
                                            intent.putExtra("directoryUri", selectedApp.getCopyDirectoryUri());
                                            intent.putExtra("directoryUseUri", true);
                                        }

                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(CamerasActivity.this, Strings.get(R.string.empty_gallery).replace("xxxxx", selectedApp.getCopyDirectory()), Toast.LENGTH_SHORT).show();
                                    }
                                }



                                break;
                            case 2: // settings
                                Intent intent = new Intent(getBaseContext(), CameraAppDetailActivity.class);
                                intent.putExtra("cameraAppId", selectedApp.getId());
                                startActivity(intent);
                                return;

                            case 3: // delete

                                // Deletion asks for confirmation; the OK listener removes the
                                // stamp by id and rebuilds the list, and the cancel listener does
                                // nothing.
                                DialogUtils.showDialog(CamerasActivity.this, Strings.get(R.string.delete), Strings.get(R.string.delete_settings).replace("xxxxx", selectedApp.getName()),
                                        Strings.get(android.R.string.ok),
                                        Strings.get(android.R.string.cancel),
                                        null, Integer.MIN_VALUE, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                DatabaseHelper db = new DatabaseHelper(CamerasActivity.this);
                                                db.deleteStamp(selectedApp.getId());
                                                reloadCameraApps();
                                            }
                                        }, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });

                                break;


                            // Reachable only in the free version, where MenuAdapter adds this
                            // fifth entry. The store app is tried first, and the web store address
                            // is used when no activity handles the market scheme.
                            case 4: // upgrade
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.example.cameratimestamp.pro")));
                                } catch (ActivityNotFoundException e) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + "com.example.cameratimestamp.pro")));
                                }
                                break;


                            default:
                                break;
                        }

                        return;
                    }
                });

                dialog.show();
            }
        });
    }

    /**
     * Shows an error dialog whose single button only closes it.
     */
    private void showPhotoDirectoryError() {
        String title = Strings.get(R.string.error);
        String content = Strings.get(R.string.photo_directory_not_set);
        String okButton = Strings.get(android.R.string.ok);
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        };

        DialogUtils.showDialog(CamerasActivity.this, title, content, okButton, null, null,
                Integer.MIN_VALUE, okListener, null);
    }

    /**
     * Menu rows for the stamp dialog: five in the free version, with upgrade last, and four
     * otherwise. Items and ids are simply the positions.
     */
    private class MenuAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;

        public MenuAdapter() {
            inflater = (LayoutInflater) CamerasActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            if (AppConfig.freeVersion) {
                return 5;
            } else {
                return 4;
            }
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, ignoring convertView, and the icon is hidden in
            // every row.
            convertView = inflater.inflate(R.layout.menu_item2, null);
            ImageView mImage = (ImageView) convertView
                    .findViewById(R.id.imageMenu);
            mImage.setVisibility(View.GONE);

            TextView mText = (TextView) convertView
                    .findViewById(R.id.textViewName);

            if (AppConfig.freeVersion) {
                switch (position) {
                    case 0: // manual timestamp
                        mText.setText(Strings.get(R.string.manual_timestamp));
                        break;
                    case 1: // view pictures
                        mText.setText(Strings.get(R.string.view_pictures));
                        break;
                    case 2: // settings
                        mText.setText(Strings.get(R.string.settings));
                        break;
                    case 3: // delete
                        mText.setText(Strings.get(R.string.delete));
                        mImage.setImageResource(R.drawable.ic_delete);
                        break;
                    case 4: // upgrade
                        mText.setText(Strings.get(R.string.upgrade));
                        break;
                    default:
                        break;
                }
            } else {
                switch (position) {
                    case 0: // manual timestamp
                        mText.setText(Strings.get(R.string.manual_timestamp));
                        break;
                    case 1: // view pictures
                        mText.setText(Strings.get(R.string.view_pictures));
                        break;
                    case 2: // settings
                        mText.setText(Strings.get(R.string.settings));
                        break;
                    case 3: // delete
                        mText.setText(Strings.get(R.string.delete));
                        break;
                    default:
                        break;
                }
            }


            return convertView;
        }

    }

    /**
     * Shows each stamp as its thumbnail, or a default album icon when there is none, with its
     * name. A stamp whose isReady is false gets a trailing asterisk, e.g. "Camera*".
     */
    public class CameraAppAdapter extends BaseAdapter {

        // Layout Inflator
        private LayoutInflater inflater = null;

        public CameraAppAdapter() {
            inflater = (LayoutInflater) CamerasActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return cameraApps.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View newView = convertView;
            // Rows are reused when the list passes one back, so the image and the name are set
            // every time, which keeps another stamp's values from showing.
            if (null == convertView) {
                newView = inflater.inflate(R.layout.camera_app_item, null);
            }

            ImageView button =
                    (ImageView) newView.findViewById(R.id.imageButtonApp);
            StampOptions app = cameraApps.get(position);
            if (app.getThumbnail() != null) {
                button.setImageBitmap(app.getThumbnail());
            } else {
                button.setImageResource(R.drawable.ic_photo_album);
            }

            TextView name = (TextView) newView.findViewById(R.id.textViewAppName);
            if (app.isReady()) {
                name.setText(app.getName());
            } else {
                name.setText(app.getName() + "*");
            }

            return newView;
        }


    }

    /**
     * Lists saved notes in the manual dialog, each with a delete button. It edits the shared notes
     * list in place, rewrites the notes file, and hides the list and its toggle button once the
     * last note is removed.
     */
    private class SavedNoteAdapter extends BaseAdapter {

        // Layout Inflator
        private LayoutInflater inflater = null;
        private List<String> notes;
        /**
         * Points to this adapter so the anonymous delete listener can set it on the list view
         * again to redraw the rows.
         */
        private SavedNoteAdapter ownAdapter;
        private ListView listView;
        private ImageButton noteButton;

        public SavedNoteAdapter(List<String> notes, ListView listView, ImageButton noteButton) {
            this.notes = notes;
            this.listView = listView;
            this.noteButton = noteButton;
            this.ownAdapter = this;

            inflater = (LayoutInflater) CamerasActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return notes.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Every row is inflated fresh, so each delete button captures the position of the row
            // being drawn.
            View v = inflater.inflate(R.layout.saved_note_item, null);

            TextView textView = (TextView) v.findViewById(R.id.textViewItem);
            textView.setText(notes.get(position));
            ImageButton imageButton = (ImageButton) v.findViewById(R.id.imageButtonAction);
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConfirmDialog dialog = new ConfirmDialog(CamerasActivity.this);

                    String title = Strings.get(R.string.delete_selected);
                    String positive = Strings.get(android.R.string.ok);
                    String negative = Strings.get(android.R.string.cancel);

                    DialogInterface.OnClickListener removeListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Removal uses the captured position. Resetting the adapter redraws
                            // every row, so the captured positions match the shortened list again.
                            notes.remove(position);
                            saveNotes(notes);
                            listView.setAdapter(ownAdapter);
                                    // With no notes left, the list and its toggle are hidden and
                                    // the expanded flag is cleared to match the hidden list.
                                    if (notes.size() == 0){
                                        listView.setVisibility(View.GONE);
                                        noteButton.setVisibility(View.GONE);
                                        notesExpanded = false;
                                    }
                        }
                    };

                    dialog.show(null, title, positive, negative, removeListener);


                }
            });

            return v;
        }


    }

    /**
     * Converts the line-based old notes file. Each line becomes a record followed by
     * recordSeparator in the new file, which is overwritten, and the old file is then deleted. For
     * example, lines "a" and "b" become "a[br/]b[br/]".
     */
    private void convertNotesFile() throws IOException {
        File oldFile = new File(AppConfig.oldNotesFile);

        BufferedReader br = new BufferedReader(new FileReader(AppConfig.oldNotesFile));
        BufferedWriter fw = new BufferedWriter(new FileWriter(AppConfig.notesFile));

        String line;
        while ((line = br.readLine()) != null) {

            fw.write(line);
            fw.write(recordSeparator);
        }
        br.close();
        fw.flush();
        fw.close();

        // delete the old file
        oldFile.delete();

    }

    /**
     * Returns the saved notes sorted in natural string order, converting an old-format file first,
     * and an empty list when neither file exists. Any failure is shown as a toast, and whatever
     * was read up to that point is returned.
     */
    private List<String> loadSavedNotes() {
        List<String> notes = new ArrayList<String>();
        try {
            File oldNotesFile = new File(AppConfig.oldNotesFile);
            if (!oldNotesFile.exists() && !new File(AppConfig.notesFile).exists()) {
                return notes;
            } else if (oldNotesFile.exists()) {
                // must convert old file type
                convertNotesFile();
            }

            //read saved notes
            String content = FileUtils.readFile(AppConfig.notesFile);
            int pos = -1;
            // Each pass takes the text before the next separator and then drops that text and the
            // separator; text after the last separator is never taken. For example,
            // "b[br/][br/]a[br/]" yields "b", an empty record that is skipped, then "a", which
            // sorts to [a, b].
            while ((pos = content.indexOf(recordSeparator)) >= 0) {
                String note = content.substring(0, pos);
                content = content.substring(pos + recordSeparator.length());
                if (!StringUtils.isEmpty(note)) {
                    notes.add(note);
                }

            }

            Collections.sort(notes);

        } catch (Exception ex) {
            Toast.makeText(CamerasActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
        }

        return notes;
    }

    /**
     * Shows the manual timestamp options for one stamp: a show-all choice, an overwrite-date box
     * with date text, and extra text with a list of saved notes. Extra text edits go straight into
     * the stamp object. OK checks the output directory, saves the stamp and notes, and starts
     * SelectPhotosActivity, whose result onActivityResult handles.
     */
    private void showManualTimestampDialog(StampOptions app) {
        final StampOptions stamp = app;
        View v = View.inflate(this, R.layout.manul_timestamp_options, null);
        final RadioButton showAllButton = (RadioButton) v.findViewById(R.id.radioShowAll);
        final CheckBox overwriteBox = (CheckBox) v.findViewById(R.id.checkBoxOverwriteDate);
        final EditText dateTimeText = (EditText) v.findViewById(R.id.editTextDateTime);
        final CheckBox extraTextBox = (CheckBox) v.findViewById(R.id.checkBoxExtraText);
        final EditText extraTextField = (EditText) v.findViewById(R.id.editTextExtraText);
        final ImageButton notesButton = (ImageButton) v.findViewById(R.id.imageButtonNotes);
        final ListView notesList = (ListView) v.findViewById(R.id.listViewNotes);
        final List<String> notes = loadSavedNotes();
        // The notes list gets an adapter only when there are two or more saved notes, which
        // matches the rule below that hides the toggle at one note or fewer. Picking a note copies
        // it into the text field, closes the list and marks the stamp changed.
        if (notes.size() > 1) {
            notesList.setAdapter(new SavedNoteAdapter(notes, notesList, notesButton));
            AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    extraTextField.setText(notes.get(position));
                    notesList.setVisibility(View.GONE);
                    notesButton.setImageResource(R.drawable.ic_extend);
                    notesExpanded = false;
                    notesChanged = true;
                }

            };
            notesList.setOnItemClickListener(itemClickListener);
            notesList.setVisibility(View.GONE);
        }

        // The toggle opens or closes the notes list and swaps its icon, with notesExpanded holding
        // the current state.
        notesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!notesExpanded) {
                    notesList.setVisibility(View.VISIBLE);
                    notesButton.setImageResource(R.drawable.ic_hide);
                    notesExpanded = true;
                } else {
                    notesList.setVisibility(View.GONE);
                    notesButton.setImageResource(R.drawable.ic_extend);
                    notesExpanded = false;
                }
            }
        });

        if (notes.size() <= 1) {
            notesButton.setVisibility(View.GONE);
        }

        // notesChanged is cleared for this dialog before the change listeners are attached.
        notesChanged = false;
        extraTextBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                stamp.setExtraTextEnabled(isChecked);
                notesChanged = true;
            }
        });
        // setChecked runs after the listener is attached, so it fires the listener and sets
        // notesChanged whenever it changes the box's state. The text below is set before its
        // watcher is added, so that assignment does not count as a change.
        extraTextBox.setChecked(stamp.isExtraTextEnabled());
        String extraText = stamp.getExtraText();
        if (extraText != null) {
            extraTextField.setText(extraText);
        }
        extraTextField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit writes the text into the stamp, closes the notes list and marks the
                // stamp to be saved on OK.
                String text = extraTextField.getText().toString();
                stamp.setExtraText(text);
                notesList.setVisibility(View.GONE);
                notesButton.setImageResource(R.drawable.ic_extend);
                notesExpanded = false;
                notesChanged = true;
            }
        });

        // extra text is unavailable in the free version without coins
        if (AppConfig.freeVersion && CameraAppDetailActivity.getCoinBalance(this) <= 0) {
            // With both controls disabled, the user cannot change the stamp's stored extra text
            // settings in this dialog.
            extraTextBox.setEnabled(false);
            extraTextField.setEnabled(false);
        }

        DialogUtils.showCustomDialog(CamerasActivity.this, Strings.get(R.string.manual_timestamp), null, Strings.get(android.R.string.ok), null, v,
                Integer.MIN_VALUE, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // the output directory must be usable, otherwise open the settings
                        File copiesDirectory = new File(stamp.getCopyDirectory());
                        // The output must be usable: the URI output when isUseDocumentTree is set,
                        // otherwise a copies directory that exists and is writable. If it is not,
                        // the settings screen opens and nothing is timestamped.
                        if(stamp.isUseDocumentTree()){
                            android.support.v4.provider.DocumentFile outputDirectory = android.support.v4.provider.DocumentFile.fromTreeUri(appContext, Uri.parse(stamp.getCopyDirectoryUri()));
                            if (!outputDirectory.exists() || !outputDirectory.canWrite()) {

                                Intent intent = new Intent(getBaseContext(), CameraAppDetailActivity.class);
                                intent.putExtra("cameraAppId", stamp.getId());
                                startActivity(intent);
                                return;
                            }

                        } else if (!copiesDirectory.exists()
                                || !copiesDirectory.canWrite()) {

                            Intent intent = new Intent(getBaseContext(), CameraAppDetailActivity.class);
                            intent.putExtra("cameraAppId", stamp.getId());
                            startActivity(intent);
                            return;

                        }

                        // The stamp is written back only when its extra text settings changed in
                        // this dialog.
                        if (notesChanged) {
                            DatabaseHelper db = new DatabaseHelper(CamerasActivity.this);
                            db.updateStamp(stamp);
                        }
                        // A non-empty extra text that is not yet saved becomes a new note, and
                        // then the whole notes file is rewritten in list order.
                        if (!StringUtils.isEmpty(stamp.getExtraText()) && !notes.contains(stamp.getExtraText())) {
                            notes.add(stamp.getExtraText());
                        }

                        saveNotes(notes);


                        // Both options are kept in fields for onActivityResult; customDate falls
                        // back to empty text if reading the field throws.
                        overwriteDate = overwriteBox.isChecked();
                        customDate = "";
                        try {
                            customDate = dateTimeText.getText().toString();
                        } catch (Exception ex) {
                            customDate = "";
                        }
                        // SelectPhotosActivity receives the source and copy directories and the
                        // show-all choice, and the picked photos come back under
                        // selectImagesRequest.
                        Intent intent = new Intent(getBaseContext(), SelectPhotosActivity.class);
                        intent.putExtra("directory", stamp.getPhotoDirectory());
                        intent.putExtra("copyDirectory", stamp.getCopyDirectory());
                        intent.putExtra("showAllPhotos", showAllButton.isChecked());
                        startActivityForResult(intent, selectImagesRequest);


                        // save for later
                        boolean finishFlag = PreferenceUtils.getAlwaysFinishActivitiesSetting(CamerasActivity.this);
                        // The id, overwrite flag and custom date are stored as strings because
                        // onActivityResult reads them back when selectedApp or customDate is null.
                        PreferenceUtils.putString(CamerasActivity.this, "appId", stamp.getId() + "");
                        PreferenceUtils.putString(CamerasActivity.this, "overwriteDate", Boolean.toString(overwriteDate));
                        PreferenceUtils.putString(CamerasActivity.this, "customDate", customDate);
                        Logger.log(logTag, "getAlwaysFinishActivitiesSetting = " + finishFlag);
                        Logger.log(logTag, "customDate = " + customDate + " overwriteDate = " + Boolean.toString(overwriteDate));
                    }
                }, null, true);
    }

    private void saveNotes(List<String> notes) {
        try (BufferedWriter fw = new BufferedWriter(new FileWriter(AppConfig.notesFile))) {
            for (int i = 0; i < notes.size(); i++) {
                fw.write(notes.get(i) + recordSeparator);
            }
            fw.flush();
        } catch (Exception ex) {
            Toast.makeText(CamerasActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles two results: a directory picked in AlbumsActivity, which becomes a new stamp, and
     * photos picked in SelectPhotosActivity, which are timestamped on a worker thread. Results
     * other than RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CameraAppDetailActivity.ALBUM_REQUEST) {
            if (resultCode == RESULT_OK) {
                Bundle b = data.getExtras();


                // An empty or missing directory only shows a toast, and no stamp is created.
                String destDirectory = (String) b.get("selectedDirectory");
                if (StringUtils.isEmpty(destDirectory)) {
                    Toast.makeText(this, Strings.get(R.string.no_directory_selected), Toast.LENGTH_LONG).show();
                } else {
                        DatabaseHelper db = new DatabaseHelper(this);
                        StampOptions app = new StampOptions();

                        // The new stamp is named after the directory, and its last photo is the
                        // last photo found there, or empty text when there is none.
                        app.setName(new File(destDirectory).getName());
                        app.setLastPhotoPath("");
                        app.setPendingFile("");

                        File lastPhoto = FileUtils.getLastPhoto(new File(destDirectory));
                        if(lastPhoto != null){
                            app.setLastPhotoPath(lastPhoto.getAbsolutePath());
                        } else {
                            app.setLastPhotoPath("");
                        }

                        app.setPhotoDirectory(destDirectory);
                        File selectedDir = new File(destDirectory);
                        // Copies go to a folder under stampedPhotosDirectory named after the
                        // source folder with "_TS" appended, so a source folder named "Camera"
                        // gives "Camera_TS". The folder is created when missing.
                        File newDir = new File(AppConfig.stampedPhotosDirectory + "/" + selectedDir.getName() + "_TS");

                        if (!newDir.exists()) {
                            newDir.mkdirs();
                        }

                        // A new stamp starts ready but not enabled, takes the next free id from
                        // the database, and is listed at once by reloadCameraApps.
                        app.setCopyDirectory(newDir.getAbsolutePath());
                        app.setReady(true);
                        app.setEnabled(false);
                        app.setId(db.nextStampId());
                        db.insertStamp(app);

                        reloadCameraApps();
                }
            }
        } else if (requestCode == selectImagesRequest) {
            if (resultCode == RESULT_OK) {

                // A null selectedApp is reloaded using the id stored by the manual dialog's OK
                // handler; parseInt throws if that preference is missing or not a number.
                if (selectedApp == null) {
                    String selectedAppId = PreferenceUtils.getString(this, "appId");
                    DatabaseHelper db = new DatabaseHelper(this);
                    selectedApp = db.getStamp(Integer.parseInt(selectedAppId));
                    Logger.log(logTag, "cameraApp == null");
                }

                //process
                if (customDate == null) {
                    customDate = PreferenceUtils.getString(this, "customDate");
                    String overwriteStr = PreferenceUtils.getString(this, "overwriteDate");
                    overwriteDate = Boolean.parseBoolean(overwriteStr);
                    Logger.log(logTag, "customDate = " + customDate + " overwriteDate = " + overwriteStr
                            + " overwriteDate2 = " + overwriteDate);

                }

                // The overwrite flag and custom date are stored in overwriteDate and typedDate of the
                // selected stamp, which is the object handed to createTimestamp.
                selectedApp.setOverwriteDate(overwriteDate);
                selectedApp.setTypedDate(customDate);


                // Photos come from the result extras when there are any, otherwise from the static
                // selectedImages of SelectPhotosActivity.
                if (data.getExtras() != null) {
                    selectedPhotos = (ArrayList<String>) data.getExtras().get(
                            "selectedImages");
                } else {
                    selectedPhotos = SelectPhotosActivity.selectedImages;
                }


                // An empty or missing selection only shows the files_selected message with 0 and
                // starts nothing.
                if (selectedPhotos != null
                        && selectedPhotos.size() > 0) {
                    String finalMsg = Strings.get(R.string.files_selected).replace("xxxxx", selectedPhotos.size() + "");
                    Toast.makeText(CamerasActivity.this,finalMsg , Toast.LENGTH_SHORT).show();

                    // The cancel flag is cleared and the progress views are rebuilt before the
                    // worker starts, because the worker and the handler both use them.
                    cancelled = false;
                    showProgressDialog();

                    Thread myThread = new Thread("Add Timestamp Thread") {
                        @Override
                        public void run() {



                            // The stamp's font is loaded once, with Typeface.DEFAULT as the
                            // fallback argument, and reused for every file.
                            Typeface tf = FontUtils.loadTypeface(getAssets(), selectedApp.getFont(), Typeface.DEFAULT);


                            int fileCount = selectedPhotos.size();
                            // The result lists are new for every run, so the error report and the
                            // compare paths cover only this run.
                            errors = new ArrayList<String>();
                            distinctErrors = new ArrayList<String>();
                            copyPaths = new ArrayList<String>();
                            sourcePaths = new ArrayList<String>();

                            File lastFile = null;

                            String errorMsg;
                            for (int i = 0; i < fileCount; i++) {
                                // After a cancel, copies made so far still go to the media
                                // scanner, and then the worker ends without sending completeWhat.
                                if (cancelled) {
                                    if (lastFile != null) {
                                        String[] paths = new String[copyPaths.size()];
                                        copyPaths.toArray(paths);

                                        MediaScannerConnection.scanFile(CamerasActivity.this, paths,
                                                null, new MediaScannerConnection.OnScanCompletedListener() {
                                                    public void onScanCompleted(String path, Uri uri) {

                                                    }
                                                });
                                    }
                                    return;
                                }
                                // Photos are processed from the end of the list to the start; with
                                // three paths, index 2 goes first and index 0 last. Blank paths
                                // are skipped and send no progress update.
                                String path = selectedPhotos.get(fileCount - 1 - i);
                                if (path == null || path.trim().equals("")) {
                                    continue;
                                }
                                File sourceFile = new File(path);
                                TimestampInfo info;
                                int result = -1;

                                // A garbage collection is requested before each createTimestamp
                                // attempt.
                                System.gc();
                                info = DateFormatter.createTimestamp(selectedApp, sourceFile.getName(), false, AppConfig.freeVersion, CamerasActivity.this, tf);
                                result = info.getResult();

                                // retry up to two more times
                                int nCount = 0;
                                // Every result other than 4 is retried, at most two more times, so
                                // each file gets at most three calls. A file whose last result is
                                // 0 or 4 counts as done.
                                while (result != 4 && nCount < 2) {
                                    System.gc();
                                    info = DateFormatter.createTimestamp(selectedApp, sourceFile.getName(), false, AppConfig.freeVersion, CamerasActivity.this, tf);
                                    result = info.getResult();
                                    nCount++;
                                }

                                // For any other final result, the message names the file, and
                                // results 1, 2, 5 and 6 add their matching text; result 5 appends
                                // the date from the TimestampInfo.
                                if (result != 4 && result != 0) {
                                    errorMsg = Strings.get(R.string.file_processed_error).replace("xxxxx", sourceFile.getName());
                                    switch (result) {
                                        case 1:
                                            errorMsg += Strings.get(R.string.date_not_available);
                                            break;
                                        case 2:
                                            errorMsg += Strings.get(R.string.fail_to_decode);
                                            break;
                                        case 5:
                                            errorMsg += " " + info.getDate();
                                            break;
                                        case 6:
                                            errorMsg += Strings.get(R.string.out_of_memory);
                                        default:
                                            break;
                                    }

                                    errors.add(errorMsg);

                                    // distinctErrors keeps only the first of each identical
                                    // TimestampInfo.toString, while errors gets one line per
                                    // failed file.
                                    String errorDetails = info.toString();
                                    if (!distinctErrors.contains(errorDetails)) {
                                        distinctErrors.add(errorDetails);
                                    }
                                    // a failed file does not count as the last processed one
                                    sourceFile = lastFile;
                                } else {
                                    // Each success stores its copy and its source at the same
                                    // index, which is the pairing the compare button uses.
                                    errorMsg = Strings.get(R.string.file_processed).replace("xxxxx", sourceFile.getName());
                                    copyPaths.add(info.getCopyPath());
                                    sourcePaths.add(path);

                                    // In the free version, each successful file spends one coin
                                    // while the balance is positive. When the balance reaches
                                    // zero, the stamp is reset to defaults with the default
                                    // typeface and saved, and a message is posted to the UI
                                    // thread, since the worker cannot show dialogs.
                                    if(AppConfig.freeVersion){
                                        if(CameraAppDetailActivity.getCoinBalance(CamerasActivity.this) > 0) {
                                            int coinBalance = CameraAppDetailActivity.spendCoins(CamerasActivity.this, 1);
                                            if(coinBalance <= 0){
                                                selectedApp.resetToDefaults();
                                                selectedApp.setTypeface(Typeface.DEFAULT);
                                                new DatabaseHelper(CamerasActivity.instance).updateStamp(selectedApp);
                                                uiHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        MessageDialog md = new MessageDialog(CamerasActivity.instance);
                                                        md.show(null,
                                                                Strings.get(R.string.rewards_ends_message), Strings.get(android.R.string.ok)
                                                        );
                                                    }
                                                });
                                            }

                                        }
                                    }
                                }
                                // Percent of the list handled so far. With 3 files, 100/3 times 1
                                // truncates to 33 after the first file, and 100/3 times 3 gives
                                // 100 after the third.
                                int pct = (int) ((100.0f / fileCount) * (i + 1));
                                // Each update goes through a Message whose Bundle holds "progress"
                                // and "progressFile", the keys progressHandler reads.
                                Message mesg = Message.obtain(progressHandler,
                                        progressWhat);
                                Bundle data = new Bundle();
                                data.putInt("progress", pct);
                                data.putString("progressFile", errorMsg + "\n");
                                mesg.what = progressWhat;
                                mesg.setData(data);
                                progressHandler.sendMessage(mesg);

                                // lastFile moves forward only on success, because a failure set
                                // sourceFile back to the previous lastFile. It is therefore
                                // non-null exactly when at least one copy was made, and that
                                // condition gates the media scan.
                                lastFile = sourceFile;
                            }

                            // The copies are passed to the media scanner, and its completion
                            // listener does nothing.
                            if (lastFile != null) {
                                String[] paths = new String[copyPaths.size()];
                                copyPaths.toArray(paths);

                                MediaScannerConnection.scanFile(CamerasActivity.this, paths,
                                        null, new MediaScannerConnection.OnScanCompletedListener() {
                                            public void onScanCompleted(String path, Uri uri) {

                                            }
                                        });
                            }

                            // completeWhat is sent after every progress message from this thread,
                            // so the handler shows the summary after the last file line.
                            Message mesg = Message.obtain(progressHandler,
                                    completeWhat);
                            mesg.what = completeWhat;
                            progressHandler.sendMessage(mesg);
                        }
                    };

                    myThread.start();
                } else {
                    String finalMsg = Strings.get(R.string.files_selected).replace("xxxxx", 0 + "");
                    Toast.makeText(CamerasActivity.this,finalMsg , Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Inflates the layout itself and passes the resulting view to the base class.
     */
    @Override
    public void setContentView(int content) {
        super.setContentView(getLayoutInflater().inflate(content, null));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * onLeavingScreen runs before the base onStop; openImage calls it as well before leaving for
     * an external viewer.
     */
    @Override
    public void onStop() {
        onLeavingScreen();
        super.onStop();
    }

    /**
     * Reloads the static DateFormatter.dateFormats from the database and rebuilds the stamp list
     * before the base onRestart.
     */
    @Override
    public void onRestart() {
        DateFormatter.dateFormats = new DatabaseHelper(CamerasActivity.this).getAllDateFormats();
        reloadCameraApps();

        super.onRestart();
    }

    /**
     * Thumbnail bitmaps are recycled only when isFinishing is true.
     */
    @Override
    public void onDestroy() {
       if(isFinishing()){
           // free up memory
           for(int i = 0; i < cameraApps.size(); i++) {
               StampOptions country = cameraApps.get(i);
               if (country.getThumbnail() != null) {
                   country.getThumbnail().recycle();
               }
           }
       }

        super.onDestroy();
    }


    /**
     * Builds the progress dialog, binds the static views and their listeners, and resets it to the
     * running state: OK row hidden, cancel shown, compare hidden. It must run before the worker
     * thread starts, because progress messages write to these views.
     */
    public void showProgressDialog() {
        View content = View.inflate(this, R.layout.add_timestamp_progress, null);

        progressBar = (ProgressBar) content.findViewById(R.id.progressBar);
        progressText = (TextView) content.findViewById(R.id.progressTextView);

        okLayout = (LinearLayout) content.findViewById(R.id.layoutOK);
        okButton = (Button) content.findViewById(R.id.buttonOK);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });

        cancelButton = (Button) content.findViewById(R.id.buttonCancel);
        // Cancel sets the shared flag only while the dialog is showing, and the worker stops
        // before its next file.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    cancelled = true;
                    progressDialog.dismiss();
                }
            }
        });

        reportErrorButton = (Button) content.findViewById(R.id.buttonReportError);
        reportErrorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no distinct errors there is nothing to report, so the button does nothing.
                if (distinctErrors == null || distinctErrors.size() == 0) {
                    return;
                }

                // The report is sent as a mailto intent. The subject includes the package name
                // when it can be read, and the body holds the error counts and then each distinct
                // error followed by a blank line.
                Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "support@mail.example", null));


                PackageInfo info = null;
                try {
                    info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (info != null) {
                    i.putExtra(Intent.EXTRA_SUBJECT, info.packageName + " " + Strings.get(R.string.error_report));
                } else {
                    i.putExtra(Intent.EXTRA_SUBJECT, Strings.get(R.string.error_report));
                }

                StringBuffer sb = new StringBuffer();
                if (errors != null) {
                    sb.append("Total errors: " + errors.size() + "\n");
                }
                sb.append("Total distinct errors: " + distinctErrors.size() + "\n");

                for (int index = 0; index < distinctErrors.size(); index++) {
                    sb.append(distinctErrors.get(index) + "\n\n");
                }

                i.putExtra(Intent.EXTRA_TEXT, sb.toString());

                startActivity(Intent.createChooser(i, Strings.get(R.string.error_report)));
            }
        });

        viewPhotoButton = (Button) content.findViewById(R.id.buttonViewPhoto);
        viewPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // The copies directory is checked for a last photo; when it has none, a toast
                // names the directory and no viewer opens.
                File lastPhoto = FileUtils.getLastPhoto(new File(selectedApp.getCopyDirectory()));

                if (lastPhoto == null) {
                    Toast.makeText(CamerasActivity.this, Strings.get(R.string.empty_gallery).replace("xxxxx", selectedApp.getCopyDirectory()), Toast.LENGTH_LONG).show();
                    return;
                }


                if (lastPhoto != null) {
                    Intent intent = new Intent(getBaseContext(), ViewImagesActivity.class);
                    intent.putExtra("directory", selectedApp.getCopyDirectory());

                    if(selectedApp.isUseDocumentTree()){
                        intent.putExtra("directoryUri", selectedApp.getCopyDirectoryUri());
                        intent.putExtra("directoryUseUri", true);
                    }

                    startActivity(intent);
                }


            }
        });

        comparePhotosButton = (Button) content.findViewById(R.id.buttonComparePhotos);
        comparePhotosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Paths are interleaved as source then copy for each success, e.g. [src1, copy1,
                // src2, copy2].
                ArrayList<String> paths = new ArrayList<String>();
                for (int index = 0; index < copyPaths.size(); index++) {
                    paths.add(sourcePaths.get(index));
                    paths.add(copyPaths.get(index));
                }


                Intent intent = new Intent(getBaseContext(), ComparisonActivity.class);
                intent.putStringArrayListExtra("photoPaths", paths);
                startActivity(intent);

            }
        });
        comparePhotosButton.setVisibility(View.GONE);

        okLayout.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);


        // The dialog has only the custom content and no standard buttons; its own OK and cancel
        // buttons dismiss it.
        progressDialog = DialogUtils.showDialog(CamerasActivity.this, Strings.get(R.string.adding_timestamp), null, null, null,
                content, Integer.MIN_VALUE, null, null);

    }

    /**
     * Opens the given URI in any app that views images, calling onLeavingScreen first, as onStop
     * does.
     */
    @Override
    public void openImage(String title, Uri filePath) {
        onLeavingScreen();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(filePath, "image/*");
        startActivity(intent);
    }
}
