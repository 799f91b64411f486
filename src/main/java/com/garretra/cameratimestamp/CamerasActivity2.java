/*
 * Lists the saved stamp configurations, each tied to a watched photo directory, and keeps a PNG
 * thumbnail of each directory's newest photo. It can also add a configuration for a chosen
 * directory and start a background thread that stamps images the user picks. loadCameraApps runs
 * on create, on restart and after an insert. It reads every stamp from the database, rebuilds
 * stale thumbnails, writes changed stamps back and sets a fresh list adapter. The progress-dialog
 * views, the handler and the cancel flag live in static fields, so only one dialog's state is held
 * at a time. currentApp must be set before an image-selection result arrives.
 */
package com.garretra.cameratimestamp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garretra.cameratimestamp.model.AppConfig;
import com.garretra.cameratimestamp.model.StampOptions;
import com.garretra.middletier.resources.Strings;
import com.garretra.cameratimestamp.database.DatabaseHelper;
import com.garretra.common.ui.ProgressListener;
import com.garretra.middletier.ui.WhatsNewDialog;
import com.garretra.middletier.ui.ImageOpenListener;
import com.garretra.middletier.utility.DialogUtils;
import com.garretra.middletier.utility.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class CamerasActivity2 extends AAActivity implements ImageOpenListener 
{
	static ArrayList activeCameras;
	private ListView appListView;
	private TextView introTextView;
	private TextView errorTextView;

	private ImageButton addCameraButton;
	ArrayList cameraApps;

	public static CamerasActivity2 instance;
	
	/**
	 * Request code matched in onActivityResult to recognise the image picker's result.
	 */
	static int REQUEST_SELECT_IMAGES = 1001;
	static int RESULT_NONE = 0;
	static int RESULT_OK_CODE = 1;
	static ProgressBar progressBar;
	static TextView progressTextView;
	static AlertDialog progressDialog;
	private static Button okButton;
	static LinearLayout okLayout;
	static Button viewPhotoButton;
	static Button cancelButton;
	static Context appContext;
	ProgressListener listener;
	/**
	 * Reset to false just before each stamping thread is created.
	 */
	static boolean addingCancelled = false;
	
	public static String KEY_FIRST_TIME_SETUP_FAILED ="FIRST_TIME_SETUP_FAILED";
	
	/**
	 * Dereferenced without a null check when selected images come back, so it must be assigned
	 * before the picker is launched.
	 */
	StampOptions currentApp;
	/**
	 * Copied into currentApp as its overwrite-date flag when images are selected, alongside
	 * pendingDirectory as the typed date.
	 */
	boolean storageError = false;
	String pendingDirectory ="";
	/**
	 * Edge length in pixels of the square thumbnail; extractThumbnail centre-crops and scales the
	 * photo to 96 by 96.
	 */
	public static int THUMBNAIL_SIZE = 96;

	/**
	 * Decodes the whole photo, crops it to a square thumbnail, writes it as PNG into the thumbnail
	 * directory and asks the media scanner to index it. Returns the thumbnail path, or null if any
	 * step throws; an undecodable source yields a null bitmap, so compress throws inside the try.
	 */
	public static String saveThumbnail (Context context, File sourceFile) {
		
		String thumbPath = null;
		
		FileUtils.createDirectory(AppConfig.thumbnailDirectory);
		
		Bitmap thumbnailBitmap = BitmapFactory.decodeFile(sourceFile.getAbsolutePath());
		Bitmap newBitmap = ThumbnailUtils.extractThumbnail(thumbnailBitmap, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
		try {
			// Same naming rule as thumbnailPath, e.g. IMG_1.jpg becomes
			// thumbnailDirectory/IMG_1.png; loadCameraApps depends on the two agreeing to spot
			// stale thumbnails.
			thumbPath = AppConfig.thumbnailDirectory +"/" +FileUtils.removeExtension(sourceFile.getName()) +".png";
			
			// The stream is closed before the scan is requested, so the scanner sees a complete
			// file.
			try (FileOutputStream out2 = new FileOutputStream(thumbPath)) {
				newBitmap.compress(Bitmap.CompressFormat.PNG, 95, out2);
			}
			
			MediaScannerConnection.scanFile(context, new String[] { thumbPath}, null, new ScanListener());

		} catch (Exception e2) {
			e2.printStackTrace();
			thumbPath = null;
		}


		return thumbPath;
		
	}
	
	/**
	 * Computes where saveThumbnail would write, without touching the disk.
	 */
	public static String thumbnailPath(File sourceFile)
	{
		String thumbPath = null;
		thumbPath = AppConfig.thumbnailDirectory +"/" +FileUtils.removeExtension(sourceFile.getName()) +".png";
		return thumbPath;
	}


	@Override
	public void finish() {
		super.finish();
	}

	final void showPhotoDirectoryError () 
	{
		DialogUtils.showDialog(this, Strings.get(R.string.error), Strings.get(R.string.photo_directory_not_set), 
				Strings.get(android.R.string.ok), null, null, Integer.MIN_VALUE, 
				new PhotoDirectoryErrorListener(this), null);
	}
	@Override
	public void setContentView(int layoutResID) {
		// Inflating with a null parent ignores the root's XML layout parameters;
		// setContentView(View) then fills the window.
		super.setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	static Handler handler = new UiHandler();

	public static String KEY_FIRST_TIME_PROCESS_FAILED ="FIRST_TIME_PROCESS_FAILED";

	@Override
	public void openImage (String filePath, Uri uri) {
		// Called before handing off to another app, as onStop also does.
		onLeavingScreen();

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "image/*");
		startActivity(intent);
	}

	final void loadCameraApps() {

		cameraApps = new DatabaseHelper(this).getAllStamps();
		for (int i = 0; i < cameraApps.size(); i++) {

			StampOptions app = (StampOptions) cameraApps.get(i);

			// A nonempty pending file forces a rebuild: the marker is cleared and the thumbnail is
			// redone from the newest photo, or blanked if there is none, then saved.
			if (!app.getPendingFile().equals("")) {
				app.setPendingFile("");
				File nf = FileUtils.getLastPhoto(new File(app.getPhotoDirectory()));
				if (nf != null) {
					String thumbPath = saveThumbnail(this, nf );
					app.setLastPhotoPath(thumbPath);
				}
				else {
					app.setLastPhotoPath("");
				}
				new DatabaseHelper(this).updateStamp(app);
			}

			File f = new File(app.getLastPhotoPath());
			
			// Looked up again because the branch above may have changed the stored path.
			File nf = FileUtils.getLastPhoto(new File(app.getPhotoDirectory()));
			
			if (nf != null) {
				// Recreate the thumbnail when it is missing or belongs to another photo
				File f2 = new File(thumbnailPath(nf));
				if (!FileUtils.isSameFile(f2, f) || !f.exists()) {
					// Example: stored path thumbnailDirectory/IMG_1.png, newest photo IMG_2.jpg;
					// f2 is .../IMG_2.png, the paths differ, so IMG_2.png is written and saved.
					String thumbPath = saveThumbnail(CamerasActivity2.this, nf );
					app.setLastPhotoPath(thumbPath);

					// The old file is deleted only when it is the thumbnail of another photo; if the
					// name matches but the file is missing, there is nothing to delete. The path may
					// also be the newest photo that CamerasActivity keeps there, which stays.
					if (!FileUtils.isSameFile(f2, f) && f.getAbsolutePath().startsWith(AppConfig.thumbnailDirectory + "/")) {
						f.delete();
					}
					
					new DatabaseHelper(this).updateStamp(app);
					// Points the existence check below at the new thumbnail rather than the old
					// path.
					f = f2;

				}
				
				// If the thumbnail file is still absent, no bitmap is assigned here.
				if (f.exists()) {
					Bitmap thumbnail = BitmapFactory
							.decodeFile(app.getLastPhotoPath());
					app.setThumbnail(thumbnail);
				}
				
			}
			else {
				// A directory with no photo clears the thumbnail.
				app.setThumbnail(null);
			}
		}

		CameraAppAdapter adapter = null;
		appListView = (ListView) findViewById(R.id.listViewCameraApps);
		adapter = new CameraAppAdapter(this);

		appListView.setAdapter(adapter);

		// The intro text appears only when there are no stamps.
		if (cameraApps.size() > 0) {
			introTextView = (TextView) findViewById(R.id.textViewIntro);
			introTextView.setVisibility(View.GONE);
		} else {
			introTextView = (TextView) findViewById(R.id.textViewIntro);
			introTextView.setVisibility(View.VISIBLE);
		}
		
		boolean isError = false;

		// Second pass: creates any missing copy directory, and a single stamp that is not ready is
		// enough to show the error text.
		for (int i = 0; i < cameraApps.size(); i++) {
			File f = new File(((StampOptions)cameraApps.get(i)).getCopyDirectory());
			if (!f.exists()) {
				f.mkdirs();
			}
			
			if (!((StampOptions)cameraApps.get(i)).isReady()) {
				isError = true;
			}
		}

		if (isError) {
			errorTextView = (TextView) findViewById(R.id.textViewAppHasError);
			errorTextView.setVisibility(View.VISIBLE);
		} else {
			errorTextView = (TextView) findViewById(R.id.textViewAppHasError);
			errorTextView.setVisibility(View.GONE);
		}

		// Reattached on each reload because the adapter and list state are rebuilt.
		appListView.setOnItemClickListener(new AppItemClickListener(this));


	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cameras2);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		instance = this;

		// Must follow setContentView, since loadCameraApps looks up views by id.
		loadCameraApps();

		addCameraButton = (ImageButton)findViewById(R.id.imageButtonAddCamera);
		addCameraButton.setOnClickListener(new AddCameraClickListener(this));

		if (AppConfig.showUpdates) {
			WhatsNewDialog dialog = new WhatsNewDialog(this);
			dialog.show(Strings.get(R.string.updates), Strings.get(android.R.string.ok), R.raw.whatsnew, new UpdatesDialogListener(this, dialog));
		}

		appContext = this;


	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Result of the directory picker. The new stamp is named after the folder's last path
		// segment, e.g. /storage/DCIM/Camera gives "Camera" and copy directory
		// stampedPhotosDirectory/Camera. Two folders with the same name therefore share one copy
		// directory.
		if (requestCode == CameraAppDetailActivity2.REQUEST_COPY_DIRECTORY) {
			if (resultCode == RESULT_OK) {
				String directoryPath = (String) data.getExtras().get("selectedDirectory");

				DatabaseHelper db = new DatabaseHelper(this);


				StampOptions cameraApp = new StampOptions();

				File dirFile = new File(directoryPath);
				cameraApp.setName(dirFile.getName());
				cameraApp.setLastPhotoPath("");
				cameraApp.setPendingFile("");

				File nf = FileUtils.getLastPhoto(new File(directoryPath));

				if (nf != null) {
					String thumbPath = saveThumbnail(this, nf );
					cameraApp.setLastPhotoPath(thumbPath);
				}
				else {
					cameraApp.setLastPhotoPath("");
				}

				cameraApp.setPhotoDirectory(directoryPath);
				File dir = new File(directoryPath);
				File cDir = new File(AppConfig.stampedPhotosDirectory + "/" + dir.getName());
				if (!cDir.exists()) {
					cDir.mkdirs();
				}

				cameraApp.setCopyDirectory(cDir.getAbsolutePath());
				cameraApp.setReady(true);
				// New stamps start ready but disabled.
				cameraApp.setEnabled(false);	

				// The id is taken from the database before the insert.
				cameraApp.setId(db.nextStampId());

				db.insertStamp(cameraApp);
				// Reload so the list shows the new entry with its thumbnail.
				loadCameraApps();

			}
			else if (resultCode == RESULT_CANCELED) {
				// Only cancellation is reported; other result codes are ignored.
				Toast.makeText(this, Strings.get(R.string.set_up_cancelled), Toast.LENGTH_LONG).show();
			}
		}
		else if (requestCode == REQUEST_SELECT_IMAGES) {
			if (resultCode == RESULT_OK) {
				if (data.getExtras() == null) return;
				// Requests a collection before the stamping work starts.
				System.gc();
				currentApp.setOverwriteDate(storageError);
				currentApp.setTypedDate(pendingDirectory);

				ArrayList files = (ArrayList)data.getExtras().get("selectedImages");
				// A missing or empty selection starts neither the dialog nor the thread.
				if (files != null && files.size() > 0) {
					// The xxxxx placeholder is replaced with the count; three files give "3".
					Toast.makeText(this, Strings.get(R.string.files_selected).replace("xxxxx", "" +files.size()), Toast.LENGTH_SHORT).show();
					addingCancelled = false;
					// The dialog's views are stored in the static fields before the thread starts.
					showProgressDialog();
					AddTimestampThread t = new AddTimestampThread(this, "Add Timestamp Thread", files);
					t.start();
				}



			}

		}

	}

	/**
	 * Each call replaces the static view references with a new dialog's views. The OK row starts
	 * hidden and only Cancel is visible.
	 */
	public void showProgressDialog() {
		View view = View.inflate(this, R.layout.add_timestamp_progress, null);
		progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
		progressTextView = (TextView)view.findViewById(R.id.progressTextView);
		okLayout = (LinearLayout)view.findViewById(R.id.layoutOK);
		okButton = (Button)view.findViewById(R.id.buttonOK);
		okButton.setOnClickListener(new OkClickListener(this));

		cancelButton = (Button)view.findViewById(R.id.buttonCancel);
		cancelButton.setOnClickListener(new CancelClickListener(this));

		viewPhotoButton = (Button)view.findViewById(R.id.buttonViewPhoto);
		viewPhotoButton.setOnClickListener(new ViewPhotoClickListener(this));

		okLayout.setVisibility(View.GONE);
		cancelButton.setVisibility(View.VISIBLE);
		progressDialog = DialogUtils.showDialog(this, Strings.get(R.string.adding_timestamp), null, null, null, view, Integer.MIN_VALUE, null, null);
	}

	/**
	 * The listener receives the checkbox, date field, radio button and stamp so it can read the
	 * user's choices when OK is pressed.
	 */
	void showTimestampOptions(StampOptions app) {
		View view = View.inflate(this, R.layout.manul_timestamp_options, null);
		RadioButton rdoShowAll = (RadioButton)view.findViewById(R.id.radioShowAll);
		CheckBox chkOverwrite = (CheckBox)view.findViewById(R.id.checkBoxOverwriteDate);
		EditText editText = (EditText)view.findViewById(R.id.editTextDateTime);
		DialogUtils.showCustomDialog(this, Strings.get(R.string.manual_timestamp), null, Strings.get(android.R.string.ok), null, view, Integer.MIN_VALUE, new TimestampOptionsListener(this, chkOverwrite, editText, app, rdoShowAll), null, true);
	}
	@Override
	public void onDestroy() {
		// Thumbnails are recycled only when the activity is finishing, not when the system
		// destroys it for recreation.
		if (this.isFinishing()) {
			for (int i = 0; i < cameraApps.size(); i++) {
				StampOptions cameraApp = (StampOptions)cameraApps.get(i);
				if (cameraApp.getThumbnail() != null) {
					cameraApp.getThumbnail().recycle();
				}
			}
		}
		super.onDestroy();
	}
	
	@Override
	public void onStop()
	{
		onLeavingScreen();
		super.onStop();
	}
	
	@Override
	public void onRestart() {

		// Reload so thumbnails reflect photos taken while the screen was away.
		loadCameraApps();
		super.onRestart();
	}

}
